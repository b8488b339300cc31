package com.wellarel.util;

/**
 * 在后台删除解压出的临时文件, PathKind.ALL时连同压缩包
 */
final class JobThread extends Thread {
	private final ZipFileHelper owner;

	JobThread(ZipFileHelper owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// An empty archivePath skips deleting the directory.
		if (owner.archivePath.length() > 0) {
			com.wellarel.convert.AppUtils.deleteDir(owner.archivePath);
		}
		// The archive itself is deleted only for PathKind.ALL.
		if (owner.pathMode == PathKind.ALL) {
			owner.deleteSource();
		}
	}
}
