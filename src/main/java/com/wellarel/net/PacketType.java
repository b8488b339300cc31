/*
 * Maps each packet type to its numeric wire code, and fromCode turns a received code back into a
 * type.
 */
package com.wellarel.net;

public enum PacketType {

	Unknown(0x0),

	KeepAlive(0xa),

	/**
	 * 登录
	 */
	Login(0x33),

	LoginStatus(0x34),

	Logout(0x35),

	/**
	 * 发送即时消息
	 */
	Send_IM(0x55),

	/**
	 * 发送IM状态
	 */
	Send_IM_Status(0x52),

	/**
	 * 接收IM
	 */
	Recv_IM(0x53),

	/**
	 * 接收IM状态
	 */
	Recv_IM_Status(0x54),
	/**
	 * 发送图片
	 */
	Send_Image(0x56),

	/**
	 * 发送视频
	 */
	Send_Video(0x57),

	/**
	 * 发送语音
	 */
	Send_Sound(0x58),

	/**
	 * 发送联系人
	 */
	Send_Contacts(0x59),

	/**
	 * 接收图片
	 */
	Recv_Image(0x5a),

	/**
	 * 接收语音
	 */
	Recv_Sound(0x5c),

	/**
	 * 输入状态
	 */
	Input_Status(0x78),

	/**
	 * 窗口抖动
	 */
	Shock(0x79),

	/**
	 * 签名
	 */
	Sign(0x7b);

	private int code = 0x0;

	PacketType(final int code) {
		this.code = code;
	}

	/**
	 * Scans all constants in order. A code with no match, such as 0x5b, yields Unknown rather than
	 * null.
	 */
	public static PacketType fromCode(final int code) {
		final PacketType[] values = values();
		for (final PacketType sType : values) {
			if (sType.code == code) {
				return sType;
			}
		}
		return Unknown;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Narrows the code to a char; every listed code is below 0x80, so nothing is lost.
	 */
	public char getChar() {
		return (char) code;
	}
}
