package com.wellarel.list.model;

/**
 * 列表项内容的种类
 */
public enum MediaType {
	/**
	 * Only two kinds; MediaMessage defaults to Text.
	 */
	Text, Image
}
