package com.wellarel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.wellarel.net.PacketType;

import java.util.Arrays;

import org.junit.Test;

/** ByteWriter/ByteReader on the packet layout net/MessageCodec writes for Send_IM. */
public class PacketBytesTest {

	@Test
	public void sendImPacketIsBigEndianAndReadsBack() {
		byte[] body = ByteReader.toUtf8Bytes("你好 hi");
		// Layout: 2-byte type, 4-byte length, 8-byte long, 4-byte int, then the UTF-8 body.
		byte[] packet = new byte[6 + 12 + body.length];
		ByteWriter.writeChar(packet, 0, PacketType.Send_IM.getChar());
		// The length counts what follows the 6-byte header: 12 bytes plus the body.
		ByteWriter.writeInt(packet, 2, 12 + body.length);
		ByteWriter.writeLong(packet, 6, 0x0102030405060708L);
		ByteWriter.writeInt(packet, 14, -2);
		ByteWriter.writeBytes(packet, 18, body);

		// Big-endian: the long's bytes 01..08 appear in order, and -2 is ff ff ff fe.
		assertArrayEquals(new byte[] { 0x00, 0x55, 0, 0, 0, (byte) (12 + body.length), 1, 2, 3, 4, 5, 6, 7, 8,
				(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe }, Arrays.copyOf(packet, 18));
		assertEquals(PacketType.Send_IM, PacketType.fromCode(ByteReader.readChar(packet, 0)));
		assertEquals(12 + body.length, ByteReader.readInt(packet, 2));
		assertEquals(0x0102030405060708L, ByteReader.readLong(packet, 6));
		assertEquals(-2, ByteReader.readInt(packet, 14));
		assertEquals("你好 hi", ByteReader.readRestAsString(packet, 18));
	}

	@Test
	public void unsignedCharsHighBitsAndEmptyRest() {
		byte[] b = new byte[10];
		ByteWriter.writeChar(b, 0, (char) 0xffff);
		// Bit 31 is set so that reading it must not sign-extend into the high half.
		ByteWriter.writeLong(b, 2, 0x0000000180000000L);
		assertEquals(65535, ByteReader.readChar(b, 0));
		assertEquals(0x0000000180000000L, ByteReader.readLong(b, 2));
		// An offset at the end, or a null array, gives an empty string.
		assertEquals("", ByteReader.readRestAsString(b, 10));
		assertEquals("", ByteReader.readRestAsString(null, 0));
		assertEquals(0, ByteReader.toUtf8Bytes(null).length);
	}
}
