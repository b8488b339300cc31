package com.wellarel.util;

import android.widget.Toast;

import java.io.File;

/**
 * 存储卡上的数据目录(按DataSource分类)和升级安装包的备份
 */
public final class BackupManager {
	/** 下载升级包时进度条的总步数 */
	public static int bufferCode = 100;

	private static File root = null;
	private static boolean enabled = false;

	public DataSource backupType = DataSource.ghost;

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
	public final boolean deleteDll(String name) {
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
}
