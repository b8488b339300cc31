package com.wellarel.convert;

/**
 * 图片尺寸；code 是文件名中的尺寸标记(名称_s.jpg / 名称_b.jpg)
 */
public enum ImageSize {
	/**
	 * The code, not the constant name, is the marker used in file names.
	 */
	Small("s"),
	Big("b");

	private final String code;

	ImageSize(String code) {
		this.code = code;
	}

	public final String getCode() {
		return code;
	}
}
