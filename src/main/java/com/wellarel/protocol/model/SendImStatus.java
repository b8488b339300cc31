package com.wellarel.protocol.model;

import com.wellarel.net.Packet;
import com.wellarel.net.PacketType;
import com.wellarel.util.ByteReader;

/**
 * The send status message model.
 */
public final class SendImStatus {
	/** The logic packet type. */
	public PacketType type = PacketType.Unknown;
	/** The receiving user's id. */
	private long ownerId = 0;

	public long serial = 0;

	public int flag = 0;

	/**
	 * Decodes the message.
	 * 
	 * @param packet
	 *            The received packet.
	 * @return The received message.
	 */
	public static SendImStatus fromPacket(Packet packet) {
		SendImStatus msg = new SendImStatus();
		// Only the serial and flag come from the body. The type is always set to Send_IM_Status.
		msg.ownerId = packet.getUserId();
		msg.serial = ByteReader.readLong(packet.getBody(), 0);
		msg.flag = ByteReader.readInt(packet.getBody(), 8);
		msg.type = PacketType.Send_IM_Status;
		return msg;
	}
}
