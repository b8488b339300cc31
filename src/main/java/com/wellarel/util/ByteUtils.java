package com.wellarel.util;

import java.nio.charset.Charset;

/**
 * 字节数组换算: 号码归属地数据文件按低位在前存放数值, 文字为GBK编码
 */
public final class ByteUtils {

	/**
	 * Low byte first, the opposite of ByteReader. Example: {0x01, 0x02, 0, 0} gives 513. Only the
	 * first four bytes are read.
	 */
	public static int bytesToInt(byte[] b) {
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
	}

	public static short bytesToShort(byte[] b) {
		return (short) ((b[0] & 0xff) | ((b[1] & 0xff) << 8));
	}

	/**
	 * Unsigned value in the range 0..255.
	 */
	public static short firstByteAsShort(byte[] b) {
		return (short) (b[0] & 0xff);
	}

	public static String bytesToString(byte[] b) {
		// trim also strips trailing NUL padding, since it removes every char at or below a space.
		return new String(b, Charset.forName("GBK")).trim();
	}

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
