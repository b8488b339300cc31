package com.wellarel.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64编码, 文字按UTF-8
 */
public final class Base64Util {

	public static String encode(byte[] data) {
		// NO_WRAP keeps the output on a single line with no line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String encode(String text) {
		return encode(text.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] decodeToBytes(String text) {
		// Malformed input throws IllegalArgumentException.
		return Base64.decode(text, Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(decodeToBytes(text), StandardCharsets.UTF_8);
	}
}
