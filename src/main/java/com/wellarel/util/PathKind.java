package com.wellarel.util;

/**
 * 解压后清理临时文件的范围
 */
public enum PathKind {
	/** 只删除解压出的目录 */
	Dir,
	/** 连同压缩包一起删除 */
	ALL
}
