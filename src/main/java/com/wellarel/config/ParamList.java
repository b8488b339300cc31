package com.wellarel.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数，按加入的顺序；文件参数的值是本地文件路径
 */
public final class ParamList {
	/**
	 * Text and file parameters are kept apart, and HttpRequester sends all text ones before any
	 * file.
	 */
	final List<String[]> params = new ArrayList<String[]>();
	final List<String[]> files = new ArrayList<String[]>();

	public final void add(String name, Object value) {
		// null goes out as an empty string, anything else as String.valueOf(value).
		addParam(name, value == null ? "" : String.valueOf(value), false);
	}

	public final void addParam(String name, String value, boolean isFile) {
		(isFile ? files : params).add(new String[] { name, value });
	}
}
