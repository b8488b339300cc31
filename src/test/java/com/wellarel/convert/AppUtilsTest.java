package com.wellarel.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** 消息列表显示的时间 */
public class AppUtilsTest {
	/**
	 * Local time amount units before now, in the stored format, e.g. "2009-03-01 08:15:00".
	 */
	private static String ago(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, -amount);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void relativeTimeOfMessages() {
		assertEquals("刚刚", AppUtils.getRelativeTime(ago(Calendar.SECOND, 10)));
		assertEquals("5分钟前", AppUtils.getRelativeTime(ago(Calendar.MINUTE, 5)));
		assertEquals("2009-03-01", AppUtils.getRelativeTime("2009-03-01 08:15:00"));
		String yesterday = ago(Calendar.DAY_OF_MONTH, 1);
		// substring(11, 16) is the HH:mm part: "2009-03-01 08:15:00" gives "08:15".
		assertEquals("昨天 " + yesterday.substring(11, 16), AppUtils.getRelativeTime(yesterday));
		// 不能解析的原样显示
		assertEquals("abc", AppUtils.getRelativeTime("abc"));
		assertEquals("", AppUtils.getRelativeTime(null));
	}

	@Test
	public void storedTimeRoundTrips() {
		String now = AppUtils.nowString();
		assertTrue(now.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals(now, AppUtils.toTime(AppUtils.parseDate(now)));
		assertEquals("1990-01-05", AppUtils.normalizeDate("1990-01-05 00:00:00"));
		assertNull(AppUtils.parseDate("2011-02-30"));
	}
}
