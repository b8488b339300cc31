package com.wellarel.contacthelper;

import android.net.Uri;

/**
 * 通讯录数据来源：查询的目标地址
 */
public final class AttributeSource {

	private final Uri queryTarget;

	/**
	 * Package-private: instances come from ContactProvider2.getAttributeSource, which passes the
	 * phone table.
	 */
	AttributeSource(Uri queryTarget) {
		this.queryTarget = queryTarget;
	}

	public final Uri getQueryTarget() {
		return queryTarget;
	}
}
