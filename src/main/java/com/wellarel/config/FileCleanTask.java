package com.wellarel.config;

import java.io.File;

/**
 * 在后台删除请求用过的临时文件
 */
public final class FileCleanTask extends Thread {
	private final StateHolder holder;

	public FileCleanTask(StateHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		// A null path means there is nothing to delete. The result of delete is ignored.
		if (holder.tag != null)
			new File(holder.tag).delete();
	}
}
