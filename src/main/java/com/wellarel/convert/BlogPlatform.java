package com.wellarel.convert;

/**
 * 签名的来源平台；id 是服务器和数据库里的类别代码
 */
public enum BlogPlatform {
	system_sign(0, "手机签名"),
	sina_sign_tblog(1, "新浪微博"),
	qq_sign(2, "腾讯微博"),
	msn_sign(3, "MSN");

	private final int id;
	private final String label;

	BlogPlatform(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public final int getId() {
		return id;
	}

	public final String getLabel() {
		return label;
	}

	/**
	 * 未知代码为 system_sign
	 */
	public static BlogPlatform fromId(int id) {
		for (BlogPlatform p : values()) {
			if (p.id == id)
				return p;
		}
		// Any code other than 0-3 falls back here, so callers never get null.
		return system_sign;
	}
}
