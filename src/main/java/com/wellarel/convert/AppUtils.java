package com.wellarel.convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用的类型转换、时间格式和文件操作
 */
public final class AppUtils {
	/** 程序中统一的时间格式(SQLite datetime 可解析) */
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** 可解析的时间格式，长的在前 */
	private static final String[] PARSE_PATTERNS = { TIME_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private AppUtils() {
	}

	// ---------------- 文本 ----------------

	public static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String toStringOrNull(Object value) {
		return value == null ? null : value.toString();
	}

	public static String toStringOrDefault(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	/** 布尔值存为 "1" / "0" */
	public static String booleanToString(boolean value) {
		// Pairs with isTrueString and intToBoolean: "1" reads back as true.
		return value ? "1" : "0";
	}

	/** "1" 或 "true"(不分大小写)为真 */
	public static boolean isTrueString(String value) {
		if (value == null)
			return false;
		value = value.trim();
		// The value is trimmed first, so " TRUE " is true, while "yes" or "2" is false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/** 1 为真，其他值(含 -1 未设置)为假 */
	public static boolean intToBoolean(int value) {
		return value == 1;
	}

	/** 是否全为数字(可带负号) */
	public static boolean isNumeric(String value) {
		if (value == null || value.length() == 0)
			return false;
		// "-12" passes and a lone "-" fails. There is no length limit, so an 11-digit value passes
		// but overflows parseInt. Character.isDigit also accepts other scripts' digits, such as
		// full-width ones.
		int start = value.charAt(0) == '-' && value.length() > 1 ? 1 : 0;
		for (int i = start; i < value.length(); i++) {
			if (!Character.isDigit(value.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * 全角字符转半角(全角空格转为空格)，并去掉首尾空白
	 * @return value 为 null 时为 null
	 */
	public static String toHalfWidth(String value) {
		if (value == null)
			return null;
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000')
				chars[i] = ' ';
			else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E')
				chars[i] = (char) (chars[i] - 0xFEE0);
		}
		// Trimming after the conversion also removes former full-width spaces at either end.
		return new String(chars).trim();
	}

	// ---------------- 数字 ----------------

	/** 不能解析时为 -1 */
	public static Integer parseIntOrMinusOne(String value) {
		return parseIntOrDefault(value, -1);
	}

	public static int parseIntOrDefault(String value, int defaultValue) {
		if (value == null)
			return defaultValue;
		try {
			// " 42 " gives 42; a value outside int range, such as "3000000000", gives the default.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** 不能解析时为 -1 */
	public static Long parseLong(String value) {
		if (value == null)
			return -1L;
		try {
			// A failure cannot be told apart from a parsed "-1".
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return -1L;
		}
	}

	/** 不能解析时为 0 */
	public static double parseDouble(String value) {
		if (value == null)
			return 0d;
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			// A failure cannot be told apart from a parsed "0".
			return 0d;
		}
	}

	// ---------------- 时间 ----------------

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String nowString() {
		return toTime(new Date());
	}

	/** 时间格式化为 yyyy-MM-dd HH:mm:ss；null 为 null */
	public static String toTime(Date date) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe. The default time
		// zone is used.
		return date == null ? null : new SimpleDateFormat(TIME_PATTERN).format(date);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd
	 * @return 不能解析时为 null
	 */
	public static Date parseDate(String value) {
		if (value == null)
			return null;
		value = value.trim();
		for (String pattern : PARSE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Strict parsing rejects an out-of-range field, such as month 13, instead of rolling
			// it over.
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(value, pos);
			// The whole string must be consumed, so a date followed by extra text is rejected
			// rather than matching a prefix.
			if (date != null && pos.getIndex() == value.length())
				return date;
		}
		return null;
	}

	/**
	 * 日期显示为 yyyy-MM-dd；空值为 ""，不能解析的原样返回
	 */
	public static String normalizeDate(String value) {
		if (value == null || value.trim().length() == 0)
			return "";
		Date date = parseDate(value);
		// Input that cannot be parsed is returned untrimmed.
		return date == null ? value : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 消息列表显示的相对时间：一分钟内"刚刚"，一小时内"N分钟前"，当天"N小时前"，
	 * 前一天"昨天 HH:mm"，当年"MM-dd HH:mm"，更早"yyyy-MM-dd"。
	 * 不能解析的时间原样返回(null 为 "")。
	 */
	public static String getRelativeTime(String time) {
		Date date = parseDate(time);
		if (date == null)
			return nullToEmpty(time);
		long now = System.currentTimeMillis();
		// Integer division truncates: 119 seconds gives "1分钟前" and 7200 seconds gives "2小时前". A
		// future time gives negative seconds, skips the relative branch and falls to the date
		// formats.
		long seconds = (now - date.getTime()) / 1000L;
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (seconds >= 0) {
			if (seconds < 60)
				return "刚刚";
			if (seconds < 3600)
				return (seconds / 60) + "分钟前";
			// Hours are shown only within the same calendar day; 3 hours ago but before midnight
			// gives "昨天".
			if (sameDay(today, then))
				return (seconds / 3600) + "小时前";
			// Cloned so that add does not change today, which the year check below still reads.
			Calendar yesterday = (Calendar) today.clone();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			if (sameDay(yesterday, then))
				return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR))
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	// ---------------- 文件 ----------------

	/** @return 文件或目录存在时为其 File，否则为 null */
	public static File getExistingFile(String path) {
		if (path == null || path.length() == 0)
			return null;
		File file = new File(path);
		return file.exists() ? file : null;
	}

	public static boolean isExistingFile(String path) {
		return getExistingFile(path) != null;
	}

	/** 目录不存在时逐级创建；已存在或创建成功为 true */
	public static boolean ensureDirectory(String dir) {
		if (dir == null || dir.length() == 0)
			return false;
		File file = new File(dir);
		// isDirectory is checked first because mkdirs returns false for a directory that already
		// exists.
		return file.isDirectory() || file.mkdirs();
	}

	/** 删除文件，或连同内容删除目录；不存在也为 true */
	public static boolean deleteDir(String path) {
		if (path == null || path.length() == 0)
			return false;
		return deleteTree(new File(path));
	}

	private static boolean deleteTree(File file) {
		// listFiles is null for a plain file, which ends the recursion. Failures on children are
		// ignored; only the top path decides the result.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteTree(child);
		}
		// An already missing path counts as deleted.
		return file.delete() || !file.exists();
	}

	/** 移动(改名)文件，目标已存在时覆盖；跨文件系统时复制后删除原文件 */
	public static boolean renameFile(String from, String to) {
		File source = getExistingFile(from);
		if (source == null || to == null || to.length() == 0)
			return false;
		File target = new File(to);
		// Without this return, the delete of the target below would remove the source itself.
		if (source.getAbsolutePath().equals(target.getAbsolutePath()))
			return true;
		File parent = target.getParentFile();
		if (parent != null)
			parent.mkdirs();
		// The target is removed first so renameTo can replace it.
		if (target.exists())
			target.delete();
		if (source.renameTo(target))
			return true;
		// If the copy succeeds but the source cannot be deleted, this returns false although the
		// target now holds the data.
		return copyFile(from, to) && source.delete();
	}

	/** 复制文件，目标已存在时覆盖 */
	public static boolean copyFile(String from, String to) {
		File source = getExistingFile(from);
		if (source == null || !source.isFile() || to == null || to.length() == 0)
			return false;
		File parent = new File(to).getParentFile();
		if (parent != null)
			parent.mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			// false truncates an existing target instead of appending.
			out = new FileOutputStream(to, false);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
