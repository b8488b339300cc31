package com.wellarel.convert;

/**
 * 邀请好友的方式
 */
public enum InviteType {
	/**
	 * Two ways to invite: by email address or through MSN.
	 */
	email_addr_invite,
	msn_invite
}
