package com.wellarel.convert;

/**
 * 升级包下载安装的阶段；升级记录文件中存名称
 */
public enum DownloadStage {
	None,
	error,
	load_process,
	install_process,
	install_done;

	/**
	 * 名称不能识别(或为空)时为 None
	 */
	public static DownloadStage parse(String name) {
		if (name == null)
			return None;
		try {
			// Whitespace is trimmed but case still matters: "Error" parses as None.
			return valueOf(name.trim());
		} catch (IllegalArgumentException e) {
			return None;
		}
	}
}
