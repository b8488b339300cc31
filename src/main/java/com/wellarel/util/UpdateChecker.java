/*
 * Tracks an app update in a packet XML file in system-config storage, and launches the installer
 * for the downloaded APK. The constructor reads the first packet/update node into the fields. If
 * that node has an error status or cannot be read, the cached files are deleted instead.
 * reportStatus and writeStatus rewrite the packet through buildPacket, and clearCache deletes it.
 * installApk starts the installer and then exits the app.
 */
package com.wellarel.util;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.wellarel.convert.AppUtils;
import com.wellarel.convert.DownloadStage;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.convert.XmlUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class UpdateChecker {
	public String packetFileName = "packet.xml";
	private String phone = "";
	private String password = "";
	private Boolean auto = false;
	public String apkFileName = "acmereader.apk";
	private String version = "";
	public DownloadStage status = DownloadStage.None;
	public String content = "";
	public Boolean enforce = false;

	public UpdateChecker() {
		String checkedPath = StoragePaths.getCheckedPath(FileCategory.System_Config, this.packetFileName, true);
		if (checkedPath != null) {
			org.w3c.dom.Document document = XmlUtil.loadDocument(checkedPath);
			if (document != null) {
				List nodes = XmlUtil.selectNodes(document, "packet/update");
				if ((nodes != null) && (nodes.size() > 0)) {
					try {
						Iterator iterator = nodes.iterator();
						if (iterator.hasNext()) {
							HashMap map = XmlUtil.getChildMap((org.w3c.dom.Node) iterator.next());
							// If the status element is missing, trim throws. The catch below then
							// wipes the cache, just as an error status does.
							if (DownloadStage.error.toString().equals(((String) map.get("status")).trim())) {
								this.status = DownloadStage.error;
								clearCache(true);
							} else {
								// Only the first update node is read. Any later nodes are ignored.
								this.status = DownloadStage.parse((String) map.get("status"));
								this.phone = AppUtils.nullToEmpty((String) map.get("phone"));
								this.password = AppUtils.nullToEmpty((String) map.get("password"));
								this.apkFileName = AppUtils.nullToEmpty((String) map.get("name"));
								this.version = AppUtils.nullToEmpty((String) map.get("version"));
								this.enforce = AppUtils.isTrueString((String) map.get("enforce"));
								this.content = AppUtils.nullToEmpty((String) map.get("content"));
								this.auto = AppUtils.isTrueString((String) map.get("auto"));
							}
						}
					} catch (Exception e) {
						clearCache(true);
					}
				}
			}
		}
	}

	/**
	 * Phone and password are always written empty and auto is always 0, so any rewrite drops the
	 * values stored for them.
	 */
	public static String buildPacket(String version, String status, String enforce, String content, String name) {
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" ?><packet><update><phone></phone><password></password>")
		.append("<auto>").append("0").append("</auto>")
		.append("<name>").append(name).append("</name>")
		.append("<version>").append(version).append("</version>").append("<status>")
		.append(status).append("</status>").append("<enforce>").append(enforce)
		.append("</enforce>").append("<content>").append(content)
		.append("</content></update></packet>").toString();
	}

	public final Boolean reportStatus(DownloadStage stage) {
		String checkedPath = StoragePaths.getCheckedPath(FileCategory.System_Config, this.packetFileName, true);
		if (checkedPath != null) {
			org.w3c.dom.Document document = XmlUtil.loadDocument(checkedPath);
			if (document != null) {
				// The packet file is deleted here, but the document was already loaded. The values
				// copied below still come from the in-memory copy before the file is written
				// again.
				clearCache(false);
				// Rewrite the packet keeping its stored values, only the status changes
				return XmlUtil.writeFile(checkedPath, buildPacket(
						AppUtils.nullToEmpty(XmlUtil.getNodeText(XmlUtil.findNode(document, "packet/update/version"))),
						stage.toString(),
						AppUtils.nullToEmpty(XmlUtil.getNodeText(XmlUtil.findNode(document, "packet/update/enforce"))),
						AppUtils.nullToEmpty(XmlUtil.getNodeText(XmlUtil.findNode(document, "packet/update/content"))),
						AppUtils.nullToEmpty(XmlUtil.getNodeText(XmlUtil.findNode(document, "packet/update/name")))
				));
			}
		}
		// Reached when the packet file cannot be resolved or parsed. Nothing is written in that
		// case.
		return false;
	}

	/**
	 * The packet is deleted either way. A true argument also deletes the APK file of the same
	 * config category. Returns false only if a delete throws.
	 */
	public final Boolean clearCache(boolean clearPacket) {
		try {
			String packetPath = StoragePaths.getCheckedPath(FileCategory.System_Config, this.packetFileName, true);
			if (packetPath != null) {
				AppUtils.deleteDir(packetPath);
			}
			if (clearPacket) {
				String apkPath = StoragePaths.getCheckedPath(FileCategory.System_Config, this.apkFileName, true);
				if (apkPath != null) {
					AppUtils.deleteDir(apkPath);
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public final void installApk() {
		new BackupManager((byte) 0);
		if (BackupManager.isEnabled()) {
			// The APK is looked up in the download directory, not the config path that clearCache
			// deletes from.
			File existingFile = AppUtils.getExistingFile(BackupManager.getTypeDir(DataSource.DownLoad) + this.apkFileName);
			if (existingFile != null) {
				Uri fromFile = Uri.fromFile(existingFile);
				Intent intent = new Intent(Intent.ACTION_VIEW, fromFile);
				intent.setData(fromFile);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Targets the installer activity by its explicit class name instead of letting the
				// system pick a handler.
				intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
				AppContext.app.startActivity(intent);
				System.gc();
				// Waits one second after starting the installer, then exits the app.
				SystemClock.sleep(1000L);
				AppContext.app.exit();
			}
		}
	}

	public final void writeStatus(DownloadStage stage) {
		// Passes false to getCheckedPath, unlike the other methods. When a path comes back, the
		// packet is replaced with one that keeps only the status, with enforce set to 0.
		String checkedPath = StoragePaths.getCheckedPath(FileCategory.System_Config, this.packetFileName, false);
		if (checkedPath != null) {
			XmlUtil.writeFile(checkedPath, buildPacket("", stage.toString(), "0", "", ""));
		} else if (this.status != stage) {
			reportStatus(stage);
		}
	}
}
