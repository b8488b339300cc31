/*
 * Keeps the app's identity and device-description strings as shared static state, with Android 2.x
 * defaults. applyAndroid1Defaults overwrites some of them, so it must run before those values are
 * read.
 */
package com.wellarel.util;

import android.os.Build;

import com.wellarel.convert.AndroidVersion;

public final class AppInfo {
	public static String appName = "acmereader";
	private static String partOne = "02";
	private static String partTwo = "01";
	private static String partThree = "00";
	public static String appVersion = "V2.1.0";
	private static String screenSize = "320*480";
	private static String screenMode = "Normal";
	private static String osName = "android";
	public static String channel = "73";
	public static AndroidVersion platform = AndroidVersion.android2_x;
	private static String channelCode = "69";
	private static String osVersionName = "android2.0";
	
	public static String getProtocolCode() {
		// Joins the three parts in order, giving "020100".
		return partOne + partTwo + partThree;
	}

	public static String getDeviceInfo() {
		// With the defaults this gives "android2.0_320*480_Normal".
		return osVersionName + "_" + screenSize + "_" + screenMode;
	}

	public static void applyAndroid1Defaults() {
		String release = Build.VERSION.RELEASE;
		if ((release != null) && (!"".equals(release))) {
			// Only a release starting with "1." changes anything, and nothing ever restores the
			// 2.x values.
			if (release.startsWith("1.")) {
				channel = "71";
				platform = AndroidVersion.android1_x;
				osVersionName = "android1.5";
			}
		}
	}
}
