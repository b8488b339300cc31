/*
 * Converts between wire packets and message models. decode reads a received Packet's type and body
 * into the matching model object, and encode builds the outgoing byte frame for a given type from
 * a ChatMessage or PendingMessage. Every frame that encode builds starts with a 2-byte type char
 * and a 4-byte body length, so the body begins at offset 6. Both methods return null for null
 * input, for the unknown or zero type, and for any type their switch does not list.
 */
package com.wellarel.net;

import com.wellarel.protocol.model.ImageMessage;
import com.wellarel.protocol.model.InputStatus;
import com.wellarel.protocol.model.RecvImMessage;
import com.wellarel.protocol.model.RecvSoundMessage;
import com.wellarel.protocol.model.ReplyType;
import com.wellarel.protocol.model.SendImStatus;
import com.wellarel.protocol.model.ShockMessage;
import com.wellarel.protocol.model.SignMessage;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.PendingMessage;
import com.wellarel.util.ByteReader;
import com.wellarel.util.ByteWriter;
import com.wellarel.util.EpochTime;

import java.util.Date;

public final class MessageCodec {

    public static Object decode(Packet packet) {
        Object message = null;
        // Type 0 is treated as no packet at all, before fromCode is consulted.
        if (packet == null || packet.getType() == 0)
            return message;
        PacketType type = PacketType.fromCode(packet.getType());

        switch (type) {
            case Send_IM_Status:

                message = SendImStatus.fromPacket(packet);

                break;

            case Recv_IM_Status:

                // The received status shares the send-status layout: an 8-byte serial followed by
                // a 4-byte flag.
                message = SendImStatus.fromPacket(packet);
                break;

            case Recv_IM: {
                RecvImMessage msg = new RecvImMessage();
                msg.ownerId = packet.getUserId();
                // Body layout: sequence in bytes 0-7, flag in 8-11, epoch seconds in 12-15, then
                // text from 16 to the end.
                msg.sequence = ByteReader.readLong(packet.getBody(), 0);
                msg.flag = ByteReader.readInt(packet.getBody(), 8);
                msg.receivedAt = EpochTime
                        .fromEpochSeconds(ByteReader.readInt(
                                packet.getBody(), 12));
                msg.content = ByteReader.readRestAsString(packet.getBody(),
                        16);

                message = msg;

                break;
            }

            case Recv_Image:

                message = ImageMessage.fromPacket(packet);
                break;

            case Recv_Sound: {
                RecvSoundMessage msg = new RecvSoundMessage();
                msg.ownerId = packet.getUserId();
                msg.sequence = ByteReader.readLong(packet.getBody(), 0);
                msg.flag = ByteReader.readInt(packet.getBody(), 8);
                // Sound bodies put an 8-byte duration at 12, which pushes the epoch seconds to
                // bytes 20-23.
                msg.duration = ByteReader.readLong(packet.getBody(), 12);
                msg.receivedAt = EpochTime
                        .fromEpochSeconds(ByteReader.readInt(
                                packet.getBody(), 20));

                message = msg;

                break;
            }

            case Input_Status: {
                InputStatus msg = new InputStatus();
                msg.ownerId = packet.getUserId();
                msg.sequence = ByteReader.readLong(packet.getBody(), 0);
                // Only a 2-byte char follows the sequence, so the flag comes from bytes 8-9.
                msg.flag = ByteReader.readChar(packet.getBody(), 8);

                message = msg;

                break;
            }

            case Shock: {

                ShockMessage shock = new ShockMessage();
                shock.ownerId = packet.getUserId();
                shock.sequence = ByteReader.readLong(packet.getBody(), 0);
                shock.count = ByteReader.readInt(packet.getBody(), 8);
                shock.level = ByteReader.readChar(packet.getBody(), 12);

                message = shock;

                break;
            }

            case Sign: {
                SignMessage msg = new SignMessage();
                // Sign layout: sender in bytes 0-7, version in 8-11, receiver in 12-19, reply type
                // char in 20-21.
                msg.receiverId = ByteReader.readLong(packet.getBody(), 12);

                msg.senderId = ByteReader.readLong(packet.getBody(), 0);
                msg.version = ByteReader.readInt(packet.getBody(), 8);

                msg.replyType = ReplyType.fromCode(ByteReader.readChar(packet
                        .getBody(), 20));
                // The reply id in bytes 22-29 is read only for code 3; other reply types leave
                // replyId at -1.
                if (msg.replyType == ReplyType.replay) {
                    msg.replyId = ByteReader.readLong(packet.getBody(), 22);
                }

                message = msg;

                break;
            }
        }

        return message;
    }

    public static byte[] encode(PacketType type, Object message) {
        byte[] packetData = null;

        if (message == null || type == PacketType.Unknown)
            return packetData;

        switch (type) {

            case Send_IM: {
                // The cast throws ClassCastException if the caller passes a different model for
                // this type.
                ChatMessage imMessage = (ChatMessage) message;
                byte[] body = ByteReader.toUtf8Bytes(imMessage.body);
                // Example: body text "hi" gives 2 UTF-8 bytes, so the frame is 6 + 12 + 2 = 20
                // bytes and the length field holds 14.
                byte[] packet = new byte[6 + 12 + body.length];

                ByteWriter.writeChar(packet, 0, PacketType.Send_IM.getChar());


                ByteWriter.writeInt(packet, 2, 12 + body.length);
                ByteWriter.writeLong(packet, 6, imMessage.userId);
                ByteWriter.writeInt(packet, 6 + 8, imMessage.rowId);
                ByteWriter.writeBytes(packet, 6 + 12, body);

                packetData = packet;


                break;
            }

            case Recv_IM_Status: {
                // Acknowledges a received message by echoing its user id and row id in a fixed
                // 18-byte frame.
                PendingMessage msg = (PendingMessage) message;
                byte[] packet = new byte[6 + 12];
                ByteWriter.writeChar(packet, 0, PacketType.Recv_IM_Status
                        .getChar());
                ByteWriter.writeInt(packet, 2, 12);
                ByteWriter.writeLong(packet, 6, msg.userId);
                ByteWriter.writeInt(packet, 6 + 8, msg.rowId);
                packetData = packet;


                break;
            }

            case Send_Image:

                packetData = ImageMessage.encode((ChatMessage) message);


                break;

            case Send_Sound: {
                ChatMessage imMessage = (ChatMessage) message;
                // The body is user id (8), row id (4) and dialog id (8), which matches the 20
                // written into the length field.
                byte[] packet = new byte[6 + 20];

                ByteWriter.writeChar(packet, 0, PacketType.Send_Sound
                        .getChar());


                ByteWriter.writeInt(packet, 2, 20);
                ByteWriter.writeLong(packet, 6, imMessage.userId);
                ByteWriter.writeInt(packet, 6 + 8, imMessage.rowId);
                ByteWriter.writeLong(packet, 6 + 8 + 4, imMessage.dialogId);

                packetData = packet;


                break;
            }

            case Shock: {

                long uid = ((ChatMessage) message).userId;

                byte[] packet = new byte[6 + 14];

                ByteWriter.writeChar(packet, 0, PacketType.Shock.getChar());
                // A body length of 14 covers the user id (8), the epoch seconds at 14 (4) and the
                // char 1 at 18 (2).
                ByteWriter.writeInt(packet, 2, 6 + 8);
                ByteWriter.writeLong(packet, 6, uid);
                ByteWriter.writeInt(packet, 14, EpochTime
                        .toEpochSeconds(new Date()));
                ByteWriter.writeChar(packet, 18, (char) 1);
                packetData = packet;

                break;
            }
        }

        return packetData;

    }

}
