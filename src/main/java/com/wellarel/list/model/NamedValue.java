package com.wellarel.list.model;

/**
 * 名称和值，用于下拉列表和菜单
 */
public final class NamedValue {
	public String name;
	public Object value;

	/**
	 * Neither argument is checked; null is stored as given.
	 */
	public NamedValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
