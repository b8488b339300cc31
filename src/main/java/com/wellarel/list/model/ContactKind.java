package com.wellarel.list.model;

/**
 * 图文列表的显示方式
 */
public enum ContactKind {
	/**
	 * Ordinals follow this order; append new modes at the end if ordinals are stored.
	 */
	friend, sign, sign_replay, Customize
}
