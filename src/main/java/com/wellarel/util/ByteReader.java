package com.wellarel.util;

import java.nio.charset.StandardCharsets;

/**
 * 数据包读取: 按网络字节序(大端)从字节数组的指定位置读取数值
 */
public final class ByteReader {

	/** 2字节无符号数 */
	public static int readChar(byte[] b, int off) {
		// & 0xff stops sign extension. Example: bytes 0x01, 0xFF give 511.
		return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
	}

	/** 4字节整数 */
	public static int readInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)
				| ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	/** 8字节整数 */
	public static long readLong(byte[] b, int off) {
		// The low word is masked so that a negative readInt cannot fill the high 32 bits.
		return ((long) readInt(b, off) << 32) | (readInt(b, off + 4) & 0xffffffffL);
	}

	/** 从off到数组末尾按UTF-8解码 */
	public static String readRestAsString(byte[] b, int off) {
		// Null input, or an offset at or past the end, gives an empty string.
		if (b == null || off >= b.length)
			return "";
		return new String(b, off, b.length - off, StandardCharsets.UTF_8);
	}

	public static byte[] toUtf8Bytes(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}
}
