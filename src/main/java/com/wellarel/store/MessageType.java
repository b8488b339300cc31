/*
 * Maps each chat message kind to the integer stored in the te column and back again.
 */
package com.wellarel.store;

/**
 * 聊天消息的类型
 */
public enum MessageType {
	message(1), // 文本消息
	pic(2), // 图片
	mov(3), // 影片
	sound(4),
	loc(5), // GPS
	shock(6), // 震动消息
	contacts(7), // 好友权限(名片)
	sign_remark(8),// 个性签名留言
	sign(9),// 个性签名
	sign_reply(10);// 个性签名回复

	private final int code;

	public final int getCode() {
		return code;
	}

	MessageType(int value) {
		code = value;
	}

	/**
	 * Code 1 and any unknown code both map to message.
	 */
	public static MessageType fromCode(int value) {
		switch (value) {
		case 2:
			return pic;
		case 3:
			return mov;
		case 4:
			return sound;
		case 5:
			return loc;
		case 6:
			return shock;
		case 7:
			return contacts;
		case 8:
			return sign_remark;
		case 9:
			return sign;
		case 10:
			return sign_reply;
		default:
			return message;
		}
	}
}
