package com.wellarel.util;

/**
 * 存储卡上的数据目录, 目录名即常量名
 */
public enum DataSource {
	/** 用户数据 */
	User,
	/** 系统数据 */
	SystemData,
	/** 下载 */
	DownLoad,
	/** 升级时备份的安装包 */
	ghost
}
