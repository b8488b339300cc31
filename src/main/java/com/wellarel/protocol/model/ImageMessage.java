/*
 * Decodes received image packets into fields and encodes outgoing image frames from a ChatMessage,
 * using the same layout that MessageCodec uses for sound packets.
 */
package com.wellarel.protocol.model;

import com.wellarel.net.Packet;
import com.wellarel.net.PacketType;
import com.wellarel.store.ChatMessage;
import com.wellarel.util.ByteReader;
import com.wellarel.util.ByteWriter;
import com.wellarel.util.EpochTime;

import java.util.Date;

/**
 * The received image message model.
 */
public final class ImageMessage {
	public static int jpegQuality = 70;

	/**
	 * 8 + 8 + 4 + 4 sums to 24 bytes.
	 */
	private static int headerSize = (8 + 8 + 4 + 4);

	private static int thumbSize = 72;

	private static String fileName = "i" + ".jpg";

	/** The receiving user's id. */
	public long ownerId = 0;

	public long sequence = 0;
	/** 发送状态 */

	public int flag = 0;

	public long duration = 0;

	public Date receivedAt;

	public static ImageMessage fromPacket(Packet packet) {
		ImageMessage msg = new ImageMessage();
		msg.ownerId = packet.getUserId();
		msg.sequence = ByteReader.readLong(packet.getBody(), 0);
		// After the 8-byte sequence come the flag in bytes 8-11, the duration in 12-19 and the
		// epoch seconds in 20-23.
		msg.flag = ByteReader.readInt(packet.getBody(), 8);
		msg.duration = ByteReader.readLong(packet.getBody(), 12);
		msg.receivedAt = EpochTime.fromEpochSeconds(ByteReader.readInt(packet
				.getBody(), 20));
		return msg;
	}

	/**
	 * Encodes the message.
	 * 
	 * @return The bytes.
	 */
	public static byte[] encode(ChatMessage m) {
		// A 6-byte header plus a 20-byte body of user id, row id and dialog id.
		byte[] packet = new byte[6 + 20];
		ByteWriter.writeChar(packet, 0, PacketType.Send_Image.getChar());
		ByteWriter.writeInt(packet, 2, 20);
		ByteWriter.writeLong(packet, 6, m.userId);
		ByteWriter.writeInt(packet, 6 + 8, m.rowId);
		ByteWriter.writeLong(packet, 6 + 8 + 4, m.dialogId);
		return packet;
	}
}
