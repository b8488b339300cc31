package com.wellarel.convert;

/**
 * 公开给所有人(1)或不公开(0)；服务器和数据库都存代码
 */
public enum AllOrNo {
	all(1),
	no(0);

	private final int code;

	AllOrNo(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

	/**
	 * 1 为 all，其他代码都为 no
	 */
	public static AllOrNo fromCode(int code) {
		// Unknown codes, e.g. 2 or -1, become no, never all.
		return code == all.code ? all : no;
	}
}
