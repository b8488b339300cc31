package com.wellarel.list.model;

/**
 * 只有一行文字的列表项
 */
public final class TextEntry {
	public final String text;

	public TextEntry(String text) {
		this.text = text;
	}
}
