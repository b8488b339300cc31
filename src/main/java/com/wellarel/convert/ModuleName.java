package com.wellarel.convert;

/**
 * 服务器网页模块名
 */
public enum ModuleName {
	/** 合作伙伴 */
	coop_part
}
