package com.wellarel.util;

import java.util.Date;

/**
 * 时间与秒数(1970年起)的换算, 数据包和消息编号使用秒数
 */
public final class EpochTime {

	public static int toEpochSeconds(Date date) {
		// Truncates to whole seconds; the int cast wraps past Integer.MAX_VALUE seconds.
		return (int) (date.getTime() / 1000L);
	}

	public static Date fromEpochSeconds(int seconds) {
		// 1000L makes the multiplication long, so it cannot overflow int.
		return new Date(seconds * 1000L);
	}
}
