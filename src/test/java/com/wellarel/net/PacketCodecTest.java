package com.wellarel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellarel.protocol.model.FocusState;
import com.wellarel.protocol.model.InputStatus;
import com.wellarel.protocol.model.ReplyType;
import com.wellarel.protocol.model.SendImStatus;
import com.wellarel.protocol.model.ShockMessage;
import com.wellarel.protocol.model.SignMessage;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.PendingMessage;
import com.wellarel.store.SendState;
import com.wellarel.util.ByteReader;
import com.wellarel.util.ByteWriter;
import com.wellarel.util.FriendListManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {

	/**
	 * This feeds one whole frame. The header is 6 bytes (2-byte type, 4-byte length), so the body
	 * length is frame.length - 6.
	 */
	private static Packet parse(byte[] frame) {
		PacketParser parser = new PacketParser();
		parser.append(frame, frame.length);
		Packet packet = parser.parse();
		assertEquals(frame.length - 6, packet.getLength());
		return packet;
	}

	/**
	 * Only the header is written: the type as a char at 0 and the declared length at 2, followed
	 * by size zero bytes of body. frame(t, 2, 2) is 8 bytes long.
	 */
	private static byte[] frame(int type, int length, int size) {
		byte[] frame = new byte[6 + size];
		ByteWriter.writeChar(frame, 0, (char) type);
		ByteWriter.writeInt(frame, 2, length);
		return frame;
	}

	@Test
	public void everyPacketTheAppSendsReadsBackToItsFields() {
		ChatMessage chat = new ChatMessage();
		chat.userId = 1002;
		chat.rowId = 7;
		chat.body = "你好";
		chat.dialogId = 900;

		// chat: addressee, row id, text (the server reads these)
		Packet im = parse(MessageCodec.encode(PacketType.Send_IM, chat));
		assertEquals(PacketType.Send_IM.getCode(), im.getType());
		// The body is laid out as an 8-byte addressee at 0, a 4-byte row id at 8, and the text
		// from 12 to the end.
		assertEquals(1002, ByteReader.readLong(im.getBody(), 0));
		assertEquals(7, ByteReader.readInt(im.getBody(), 8));
		assertEquals("你好", ByteReader.readRestAsString(im.getBody(), 12));

		// image and sound: addressee, row id, the uploaded file's id
		for (PacketType type : new PacketType[] { PacketType.Send_Image, PacketType.Send_Sound }) {
			Packet media = parse(MessageCodec.encode(type, chat));
			assertEquals(type.getCode(), media.getType());
			assertEquals(1002, ByteReader.readLong(media.getBody(), 0));
			assertEquals(7, ByteReader.readInt(media.getBody(), 8));
			// The file id is the dialogId, an 8-byte long after the row id.
			assertEquals(900, ByteReader.readLong(media.getBody(), 12));
		}

		// shake, read receipt, sign and typing travel under one type both ways: the app's decoder reads them
		ShockMessage shock = (ShockMessage) MessageCodec.decode(parse(MessageCodec.encode(PacketType.Shock, chat)));
		// The shake carries the addressee in sequence, level 1, and the send time in seconds in
		// count, checked within 5 s.
		assertEquals(1002, shock.sequence);
		assertEquals(1, shock.level);
		assertTrue(Math.abs(System.currentTimeMillis() / 1000L - shock.count) < 5);

		PendingMessage read = new PendingMessage();
		read.userId = 1002;
		read.rowId = 7;
		SendImStatus status = (SendImStatus) MessageCodec.decode(parse(MessageCodec.encode(PacketType.Recv_IM_Status, read)));
		// A read receipt carries the friend in serial and the row id in flag.
		assertEquals(1002, status.serial);
		assertEquals(7, status.flag);

		FriendListManager.currentUserId = 1001;
		ChatMessage reply = new ChatMessage();
		// sendSign leaves a WaitSend packet in the outbox, and it is read back from there.
		assertTrue(reply.sendSign(1002, 501, ReplyType.replay, 55, "回复"));
		PendingMessage queued = PendingMessage.findPending(SendState.WaitSend);
		SignMessage sign = (SignMessage) MessageCodec.decode(parse(queued.data));
		assertEquals(1002, sign.senderId);
		assertEquals(reply.rowId, sign.version);
		assertEquals(501, sign.receiverId);
		assertEquals(ReplyType.replay, sign.replyType);
		assertEquals(55, sign.replyId);
		// Marking the sign packet sent makes the next findPending(WaitSend) return the typing
		// packet instead.
		PendingMessage.updateStatus(String.valueOf(queued.rowId), SendState.SendEnd, "1002", queued.type);

		assertTrue(new PendingMessage().sendFocusState(FocusState.focus, 1002));
		InputStatus typing = (InputStatus) MessageCodec.decode(parse(PendingMessage.findPending(SendState.WaitSend).data));
		assertEquals(1002, typing.sequence);
		assertEquals(FocusState.focus, FocusState.fromCode(typing.flag));
	}

	@Test
	public void parserDropsBadLengthsWaitsForShortOnesAndUnknownTypesDecodeToNothing() {
		PacketParser parser = new PacketParser();
		// a negative length throws away what is buffered
		byte[] bad = frame(PacketType.Recv_IM.getCode(), -5, 4);
		parser.append(bad, bad.length);
		assertNull(parser.parse());

		// a length beyond the bytes received waits for the rest, then parses
		byte[] keepAlive = frame(PacketType.KeepAlive.getCode(), 2, 2);
		ByteWriter.writeChar(keepAlive, 6, (char) 1);
		// Only 7 of the 8 bytes are fed, so the declared body of 2 is one byte short and parse
		// waits until the eighth byte completes it.
		parser.append(keepAlive, 7);
		assertNull(parser.parse());
		parser.append(Arrays.copyOfRange(keepAlive, 7, 8), 1);
		Packet packet = parser.parse();
		assertEquals(PacketType.KeepAlive.getCode(), packet.getType());
		assertEquals(1, ByteReader.readChar(packet.getBody(), 0));

		// type 0 is no packet; a type with no case parses but decodes to null
		byte[] zero = frame(0, 2, 2);
		parser.append(zero, zero.length);
		assertNull(parser.parse());
		assertNull(MessageCodec.decode(parse(frame(0x99, 2, 2))));
	}
}
