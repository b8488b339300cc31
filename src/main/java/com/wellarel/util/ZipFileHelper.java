/*
 * Packs a string into a one-entry zip in the temp folder, and unpacks a zip into a sibling folder
 * whose path later calls reuse. extract records sourcePath and archivePath, which getFilePath and
 * deleteSource then read, so extract must run before them. runInBackground hands this helper to a
 * JobThread.
 */
package com.wellarel.util;

import com.wellarel.convert.AppConfig;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.AppUtils;
import com.wellarel.convert.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipFileHelper {
	/**
	 * After extract this is the zip path plus _pack_/, ending in a slash so entry names can be
	 * appended directly.
	 */
	public String archivePath = "";
	private String sourcePath = "";
	private StorageKind storageKind = StorageKind.system_;
	public PathKind pathMode = PathKind.Dir;
	private String entryName = "";
	private Integer fileCount = 0;

	public final void runInBackground() {
		// Starts a new JobThread on this helper and returns at once.
		JobThread thread = new JobThread(this);
		thread.start();

	}

	/**
	 * compress string to a zip file
	 * 
	 * @param str
	 *            text to store
	 * @param entryName
	 *            name of the entry inside the zip
	 * @param storageKind
	 *            prefix of the zip file name
	 * @return filename, or null on failure
	 */

	public static String compressText(String str, String entryName, StorageKind storageKind) {
		// The name is the temp folder, the storage kind's constant name, the current time in
		// milliseconds and .zip, such as system_ followed by the millis.
		String zipFileName = StoragePaths.getDirectory(FileCategory.Temp) + storageKind.toString() + new Date().getTime() + ".zip";
		Boolean result = false;
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFileName));
			// Deflate level 8 on the 0 to 9 scale.
			zos.setLevel(8);
			// Any exception here, including one from a null str, is caught and makes the method
			// return null.
			byte data[] = str.getBytes(AppConfig.encoding);
			ZipEntry entry = new ZipEntry(entryName);

			zos.putNextEntry(entry);
			zos.write(data);
			zos.closeEntry();
			zos.close();

			result = true;
		} catch (Exception e) {
		}

		return result ? zipFileName : null;
	}

	/**
	 * 解压缩到 sourcePath + "_pack_/" 目录
	 * 
	 * @param sourcePath
	 *            压缩文件路径
	 * @param storageKind
	 *            存储类型
	 */
	public final Boolean extract(String sourcePath, StorageKind storageKind) {
		try {
			// A missing source returns false without touching any field.
			if (AppUtils.isExistingFile(sourcePath)) {
				this.sourcePath = sourcePath;
				this.storageKind = storageKind;
				StringBuilder arPath = new StringBuilder();
				// For a.zip the folder becomes a.zip_pack_/, and a path ending in a slash has that
				// slash dropped before the suffix.
				if (sourcePath.length() > 0) {
					this.archivePath = sourcePath;
					if ((sourcePath.substring(sourcePath.length() - 1) == "/")) {
						arPath.append(sourcePath.substring(0, sourcePath.length() - 1)).append("_")
								.append(StorageKind.pack_.toString());
					} else {
						arPath.append(sourcePath).append("_")
								.append(StorageKind.pack_.toString());
					}
					arPath.append("/");
				}

				this.archivePath = arPath.toString();

				File storeFolder = new File(this.archivePath);
				if (!storeFolder.exists()) {
					// mkdir creates only the last level; the zip's own folder already exists
					// because the file was found there.
					storeFolder.mkdir();
				}

				ZipFile zipFile = null;
				zipFile = new ZipFile(sourcePath);

				Enumeration<?> entries = zipFile.entries();
				byte[] buf = new byte[2048];
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) entries.nextElement();
					// Directory entries only create folders and write nothing.
					if (entry.isDirectory()) {
						resolveEntryFile(entry.getName()).mkdirs();
						continue;
					}
					File extractedFile = resolveEntryFile(entry.getName());
					BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
					File parent = extractedFile.getParentFile();
					// File entries can appear without entries for their folders, so missing
					// parents are created here.
					if ((parent != null) && (!parent.exists())) {
						parent.mkdirs();
					}

					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(extractedFile));

					int len = 0;
					// Copies in 2048-byte chunks until read returns -1.
					while ((len = bis.read(buf, 0, 2048)) != -1) {
						bos.write(buf, 0, len);
					}
					bis.close();
					bos.close();
				}

				zipFile.close();

				return true;
			}

			return false;
		} catch (IOException e) {
			// Any IOException, including an entry rejected by resolveEntryFile, gives false. Files
			// written before the failure stay on disk.
			return false;
		}
	}

	/**
	 * Resolves an entry name against archivePath and compares canonical paths; a name such as ../x
	 * that lands outside the folder throws IOException.
	 */
	private File resolveEntryFile(String name) throws IOException {
		File target = new File(this.archivePath + name);
		String basePath = new File(this.archivePath).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops a sibling such as a.zip_pack_2 from passing as being inside
		// a.zip_pack_.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Entry is outside the target folder: " + name);
		}
		return target;
	}

	public final String getFilePath(String fileName) {
		String filePath = "";
		// Returns an empty string, not null, when the file is not in the extracted folder.
		Boolean isExist = AppUtils.isExistingFile(this.archivePath + fileName);

		if (isExist) {
			filePath = this.archivePath + fileName;
		}
		return filePath;
	}

	/** 删除掉源文件 */
	public final void deleteSource() {
		try {
			// Deletes the zip recorded by the last extract; a SecurityException is ignored.
			File file = AppUtils.getExistingFile(this.sourcePath);
			if (file != null) {
				file.delete();
			}
		} catch (final SecurityException e) {
		}
	}
}
