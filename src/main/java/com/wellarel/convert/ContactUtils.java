package com.wellarel.convert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联系方式的提取和检查：手机号、固定电话、电子邮件
 */
public final class ContactUtils {
	/** 手机号：1 开头 11 位 */
	private static final Pattern MOBILE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");
	/** 固定电话：0 开头的区号(3-4 位)加 7-8 位号码 */
	private static final Pattern TELEPHONE = Pattern.compile("(?<!\\d)0[1-9]\\d{1,2}\\d{7,8}(?!\\d)");
	/**
	 * Needs a dot and a final label of at least two letters, so "a@b" fails.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private ContactUtils() {
	}

	/**
	 * 去掉空白、分隔符和国家代码(+86 / 0086)
	 */
	private static String digitsOf(String number) {
		if (number == null)
			return "";
		// Separators are removed before the prefix check, so "+86 138-..." still loses "+86".
		String s = number.replaceAll("[\\s\\-()（）]", "");
		if (s.startsWith("+86"))
			s = s.substring(3);
		else if (s.startsWith("0086"))
			s = s.substring(4);
		return s;
	}

	/**
	 * 从号码或话单记录中取出手机号
	 * @return 没有时为 ""
	 */
	public static String extractMobile(String record) {
		// The lookarounds reject a digit run longer than 11 instead of matching inside it.
		Matcher m = MOBILE.matcher(digitsOf(record));
		return m.find() ? m.group() : "";
	}

	/**
	 * 从号码或话单记录中取出固定电话(含区号)
	 * @return 没有时为 ""
	 */
	public static String extractTelephone(String record) {
		Matcher m = TELEPHONE.matcher(digitsOf(record));
		return m.find() ? m.group() : "";
	}

	/**
	 * 联系人号码：手机号优先，其次固定电话
	 * @return 都没有时为 ""
	 */
	public static String extractContactNumber(String number) {
		String mobile = extractMobile(number);
		// Mobile wins even if a landline appears earlier in the same record.
		return mobile.length() > 0 ? mobile : extractTelephone(number);
	}

	/**
	 * @return 合法的电子邮件地址(去掉首尾空白)；不合法时为 ""
	 */
	public static String checkEmail(String email) {
		if (email == null)
			return "";
		email = email.trim();
		return EMAIL.matcher(email).matches() ? email : "";
	}
}
