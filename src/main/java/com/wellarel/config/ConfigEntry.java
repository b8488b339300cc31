package com.wellarel.config;

import com.wellarel.convert.OperationState;

/**
 * 服务器请求的处理结果：状态、提示文字和返回的数据，交给界面的回调
 */
public final class ConfigEntry {
	/**
	 * name holds the message text; value holds the returned data, or null.
	 */
	public OperationState kind;
	public String name;
	public Object value;

	public ConfigEntry(OperationState kind, String name, Object value) {
		this.kind = kind;
		this.name = name;
		this.value = value;
	}
}
