package com.wellarel.util;

/**
 * 数据包写入: 按网络字节序(大端)把数值写到字节数组的指定位置
 */
public final class ByteWriter {

	/** 2字节 */
	public static void writeChar(byte[] b, int off, char c) {
		// High byte first, matching ByteReader.readChar.
		b[off] = (byte) (c >> 8);
		b[off + 1] = (byte) c;
	}

	/** 4字节 */
	public static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}

	/** 8字节 */
	public static void writeLong(byte[] b, int off, long v) {
		// High word first, the inverse of ByteReader.readLong.
		writeInt(b, off, (int) (v >> 32));
		writeInt(b, off + 4, (int) v);
	}

	/** 复制整个src */
	public static void writeBytes(byte[] b, int off, byte[] src) {
		// b needs src.length bytes of room from off, or arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(src, 0, b, off, src.length);
	}
}
