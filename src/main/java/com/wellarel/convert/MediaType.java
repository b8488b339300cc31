package com.wellarel.convert;

/**
 * 媒体文件的目录名和扩展名
 */
public enum MediaType {
	/**
	 * Directory names are capitalised, extensions lowercase; toString returns each name exactly as
	 * written.
	 */
	Image,
	Video,
	Sound,
	Media,
	png,
	jpg
}
