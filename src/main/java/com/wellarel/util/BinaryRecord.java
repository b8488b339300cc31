package com.wellarel.util;

/**
 * 号码归属地数据文件的索引项
 */
final class BinaryRecord {
	/**
	 * A plain holder; every field stays zero until it is set.
	 */
	int id;
	short flagsA;
	short flagsB;
}
