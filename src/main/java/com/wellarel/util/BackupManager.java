package com.wellarel.util;

import android.widget.Toast;

import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡上的数据目录(按DataSource分类); 升级前把应用数据备份到backupType目录
 */
public final class BackupManager implements Runnable {
	/** 下载升级包时进度条的总步数 */
	public static int progressSteps = 100;

	private static File root = null;
	private static boolean enabled = false;

	public DataSource backupType = DataSource.ghost;
	private ResultListener listener = null;
	private AsyncLoader loader = null;

	public BackupManager(byte mode) {
		if (root == null)
			refreshEnabled(false);
	}

	/**
	 * 重新检查存储卡是否可用, notify时不可用就提示
	 */
	public static boolean refreshEnabled(boolean notify) {
		File dir = AppContext.app.getExternalFilesDir(null);
		enabled = dir != null && (dir.isDirectory() || dir.mkdirs());
		root = enabled ? dir : null;
		if (!enabled && notify)
			Toast.makeText(AppContext.app, "存储卡不可用", Toast.LENGTH_SHORT).show();
		return enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/** 分类目录, 以'/'结尾 */
	public static String getTypeDir(DataSource type) {
		return new File(root, type.toString()).getAbsolutePath() + "/";
	}

	/** 把文件复制到分类目录下 */
	public static boolean backupToType(DataSource type, String source, String name) {
		if (!enabled || !com.wellarel.convert.AppUtils.ensureDirectory(getTypeDir(type)))
			return false;
		return com.wellarel.convert.AppUtils.copyFile(source, getTypeDir(type) + name);
	}

	/** 备份目录可用 */
	public final boolean hasGhostBackup() {
		return enabled && com.wellarel.convert.AppUtils.ensureDirectory(getTypeDir(backupType));
	}

	/** 删除备份目录下的旧文件, name为空时全部删除 */
	public final boolean deleteBackups(String name) {
		File dir = new File(getTypeDir(backupType));
		if (name != null && name.length() > 0)
			return !new File(dir, name).exists() || new File(dir, name).delete();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!com.wellarel.convert.AppUtils.deleteDir(file.getAbsolutePath()))
					return false;
			}
		}
		return true;
	}

	/** 备份进度经loader发给listener: 每一步"add", 完成时"finish" */
	public final void setListener(ResultListener listener, AsyncLoader loader) {
		this.listener = listener;
		this.loader = loader;
	}

	/** 在后台备份应用数据 */
	public final void writeBackup() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		File dataDir = new File(AppContext.app.getApplicationInfo().dataDir);
		List<File> files = new ArrayList<File>();
		collect(new File(dataDir, "databases"), files);
		collect(new File(dataDir, "files"), files);
		String target = getTypeDir(backupType);
		int step = 0;
		for (int i = 0; i < files.size(); i++) {
			String path = files.get(i).getAbsolutePath();
			com.wellarel.convert.AppUtils.copyFile(path, target + path.substring(dataDir.getAbsolutePath().length() + 1));
			while (step < (i + 1) * progressSteps / files.size()) {
				post("add");
				step++;
			}
		}
		post("finish");
	}

	private static void collect(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory())
					collect(child, files);
				else
					files.add(child);
			}
		}
	}

	private void post(String flag) {
		if (loader != null) {
			loader.setListenerAndResult(listener, new LoadResult(flag, null));
			loader.sendResult();
		}
	}
}
