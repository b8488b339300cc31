package com.wellarel.list.model;

/**
 * 两个整数，例如表情的编码和图片资源id
 */
public final class IntPair {
	/**
	 * Despite the names, either field may hold any int, not only sizes.
	 */
	public int width;
	public int height;

	public IntPair(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
