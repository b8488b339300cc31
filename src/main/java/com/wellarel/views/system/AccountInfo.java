package com.wellarel.views.system;

/**
 * 签名绑定信息类
 * 
 */
public final class AccountInfo {
	/**
	 * 用户账号的userId
	 */
	public String userId = null;
	/**
	 * 用户账号的用户名称
	 */
	public String displayName = null;
	/**
	 * 绑定账号的错误内容
	 */
	private String remark = "";
	/**
	 * 绑定账号亲密好友的头像信息地址
	 */
	public String photoPath = "";
	/**
	 * 绑定账号亲密好友最后更新时间
	 */
	public long lastUpdated;
	/**
	 * 绑定账号亲密好友创建时间
	 */
	public long createdTime;
	/**
	 * 绑定账号亲密好友发送的签名信息
	 */
	public String summary = null;
}
