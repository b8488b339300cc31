package com.wellarel.convert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 表单的输入检查：邀请的手机号、电子邮件 */
public class ContactUtilsTest {
	@Test
	public void phoneNumbersAreNormalisedOrRejected() {
		// The +86 or 0086 prefix and the separators are dropped, leaving the 11 digits
		// 13812345678.
		assertEquals("13812345678", ContactUtils.extractContactNumber("+86 138-1234-5678"));
		assertEquals("13812345678", ContactUtils.extractContactNumber("008613812345678"));
		assertEquals("01062345678", ContactUtils.extractContactNumber("010-62345678"));
		// Too short or too long (5 or 12 digits) gives "", not null, and so does null.
		assertEquals("", ContactUtils.extractContactNumber("12345"));
		assertEquals("", ContactUtils.extractContactNumber("138123456789"));
		assertEquals("", ContactUtils.extractContactNumber(null));
		// 话单记录里手机号优先
		assertEquals("13912345678", ContactUtils.extractMobile("0571-88886666,13912345678"));
		assertEquals("057188886666", ContactUtils.extractTelephone("0571-88886666,13912345678"));
	}

	@Test
	public void emailMustBeWellFormed() {
		// Surrounding spaces are trimmed. A domain without a dot, an empty local part or an inner
		// space gives "".
		assertEquals("a.b@mail.example.cn", ContactUtils.checkEmail(" a.b@mail.example.cn "));
		assertEquals("", ContactUtils.checkEmail("a.b@example"));
		assertEquals("", ContactUtils.checkEmail("@example.com"));
		assertEquals("", ContactUtils.checkEmail("a b@example.com"));
		assertEquals("", ContactUtils.checkEmail(null));
	}
}
