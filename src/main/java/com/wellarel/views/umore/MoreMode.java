package com.wellarel.views.umore;

/**
 * 更多模块类型
 * 
 * 
 */
public enum MoreMode {

	/**
	 * 检查新版本中
	 */
	checkclient,

	/**
	 * 我的
	 */
	myinfo,

	/**
	 * 正在检查中
	 */
	checkclienting;
}
