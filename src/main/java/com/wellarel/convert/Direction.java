package com.wellarel.convert;

/**
 * 消息方向：发送(0)、接收(1)；数据库 st 列存代码
 */
public enum Direction {
	send(0),
	receive(1);

	private final int value;

	Direction(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	/**
	 * 未知代码为 receive
	 */
	public static Direction fromValue(int value) {
		// Only 0 gives send; every other code, even a negative one, gives receive.
		return value == send.value ? send : receive;
	}
}
