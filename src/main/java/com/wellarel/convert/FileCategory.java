package com.wellarel.convert;

/**
 * 
 *	文件分类
 */
public enum FileCategory {
	/**
	 	程序资源目录
	*/
	AppAssetFile,
	/**
	 * Has no directory; getDirectory returns null for it.
	 */
	Skip,
	/**
	 	系统配置目录
	*/
	System_Config,
	/**
	 	用户头像目录
	*/
	UserHead,
	/**
	 	聊天图片目录
	*/
	Im_Image,
	/**
	 	聊天视频目录
	*/
	Im_Video,
	/**
	 	聊天语音目录
	*/
	Im_Sound,
	/**
	 	签到图片目录
	*/
	Sign_Image,
	/**
	 	临时存取目录
	*/
	Temp,
	/**
	 	系统推荐图片
	*/
	SystemRecommendImage,
	/**
	 	系统标记好友图片
	*/
	SystemMarkFriendImage,
	/**
	 	用户信息存储目录
	*/
	Customize,
}
