package com.wellarel.config;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台依次下载文件（如头像），每个下载完成后发出广播：
 * 带上调用者给的键值、文件地址（urlKey）和本地路径（pathKey）
 */
public final class AsyncSender {
	private final Context context;
	private final ExecutorService queue = Executors.newSingleThreadExecutor();

	public AsyncSender(Context context) {
		this.context = context;
	}

	public final void enqueue(final String action, final String[] keys, final String[] values, final String urlKey,
			final String pathKey, final String url) {
		queue.execute(new Runnable() {
			@Override
			public void run() {
				String path = UrlDownloader.downloadToFile(url);
				if (path == null)
					return;
				Intent intent = new Intent(action);
				intent.setPackage(context.getPackageName());
				for (int i = 0; i < keys.length; i++)
					intent.putExtra(keys[i], values[i]);
				intent.putExtra(urlKey, url);
				intent.putExtra(pathKey, path);
				context.sendBroadcast(intent);
			}
		});
	}
}
