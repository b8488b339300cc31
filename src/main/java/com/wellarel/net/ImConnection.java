/*
 * Keeps one client connection to the chat server and turns the server's packets into stored chat
 * messages and app broadcasts. startConnect moves state from 0 to 1 and starts a MonitorThread.
 * openSocket connects, sets state 2 and starts a SocketReader thread. login sends the login packet
 * on a SocketWriter thread and sets state 3. A successful LoginStatus packet in handlePacket sets
 * state 4 and starts the SocketClient outbox and a keep-alive timer. Results go out through
 * sendEvent, and its failure cases call disconnect, which tears everything down and returns state
 * to 0.
 */
package com.wellarel.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.wellarel.R;
import com.wellarel.convert.Direction;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.MessageType;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.PendingMessage;
import com.wellarel.store.SendState;
import com.wellarel.protocol.model.RecvImMessage;
import com.wellarel.protocol.model.SendImStatus;
import com.wellarel.protocol.model.ImageMessage;
import com.wellarel.protocol.model.InputStatus;
import com.wellarel.protocol.model.ShockMessage;
import com.wellarel.protocol.model.ReplyType;
import com.wellarel.protocol.model.SignMessage;
import com.wellarel.protocol.model.RecvSoundMessage;
import com.wellarel.util.FriendListManager;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.ByteReader;
import com.wellarel.util.ByteWriter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Timer;

public final class ImConnection {
	/**
	 * Milliseconds passed to Socket.connect in openSocket.
	 */
	int connectTimeout = 10000;

	/**
	 * These defaults are always replaced by the constructor's host and port.
	 */
	String host = AppContext.serverHost;
	int port = AppContext.serverPort;

	Socket socket = null;

	long userId = 0;
	/**
	 * Stage of the connection: 0 after construction or disconnect, 1 set by startConnect, 2 once
	 * the socket is open or a login is refused, 3 while a login packet is out, 4 once logged in.
	 */
	int state = 0;

	int bufferSize = 1024;

	SocketClient outbox = null;
	SocketReader receiver = null;

	private Context context = null;
	Timer timer = null;

	// consecutive connection failures
	public int failCount = 0;

	/**
	 * Epoch milliseconds of the last activity seen. It is set on connect, by touchOrTimedOut(true)
	 * and after each SocketWriter write.
	 */
	long lastActivityTime = 0;

	/**
	 * Held only for the check-and-set of state in login and startConnect, so that two callers
	 * cannot both start a login or a monitor thread.
	 */
	private Object lock = new Object();
	
	Handler handler;

	public ImConnection(Context context,String host, int port) {
		this.host = host;
		this.port = port;
		this.context = context;
		if (Looper.myLooper() != null) {
			// The handler exists only when the object is built on a thread with a Looper. Without
			// one it stays null, and the reader, outbox and writer get a null handler.
			handler = new ConnectionHandler(this, Looper.myLooper());
		}
	}

	/**
	 * Turns an internal event code into one broadcast with an event_tag extra, for example 7006 to
	 * tag 703 and 7007 to 704. Any other code returns without broadcasting. The casts expect the
	 * argument types each case reads, so a wrong type throws ClassCastException.
	 */
	final void sendEvent(int eventType, Object[] args) 
	{
		Intent i = new Intent("wellarel.Background.Services");
		i.setPackage(context.getPackageName());
		switch(eventType) {
		case 7000: {
			//socket 已经连接
			i.putExtra("event_tag", 705);
			i.putExtra("status", (Boolean) args[0]);
			// A failed connect adds to failCount and tears the connection down, while a success
			// resets the count to 0.
			if ((Boolean) args[0] == false) {
				failCount += 1;
				i.putExtra("error", (String) args[1]);
				this.disconnect();
			} else {
				failCount = 0;
			}
			break;
		}
		case 7003:
		{
			i.putExtra("event_tag", 701);
			i.putExtra("status", (Boolean) args[0]);
			if((Boolean)args[0] == false) {
				failCount += 1;
				// The error text is optional here, so a login failure can be reported with or
				// without a reason.
				if(args.length == 2 && args[1] != null) {
					// send error
					i.putExtra("error", (String) args[1]);
				}
				this.disconnect();
			}
			break;
		}
		case 7006:
		case 7007:
		{
			i.putExtra("event_tag", eventType == 7006 ? 703 : 704);
			i.putExtra("m_id", (Integer) args[0]);
			i.putExtra("f_id", (Long) args[1]);
			i.putExtra("comm_type", ((PacketType) args[2]).getCode());
			break;
		}
		case 7008: {
			i.putExtra("event_tag", 702);
			i.putExtra("m_id", (Integer) args[0]);
			i.putExtra("f_id", (Long) args[1]);
			break;
		}
		case 7011: {
			i.putExtra("event_tag", 707);
			i.putExtra("f_id", (Long) args[0]);
			i.putExtra("type", (Integer) args[1]);
			i.putExtra("m_id", (Integer) args[2]);
			break;
		}
		case 7012: {
			i.putExtra("event_tag", 706);
			i.putExtra("f_id", (Long) args[0]);
			i.putExtra("type", (Integer) args[1]);
			break;
		}
		default:
			return;
		}
		// Setting the package limits delivery of the broadcast to this app.
		context.sendBroadcast(i);
	}

	// Handles a packet received from the server.
	static void handlePacket(ImConnection conn, Packet packet) {
		// A null packet is ignored, and packet types with no case below fall to default and do
		// nothing.
		if (packet != null) {
			// Every packet is tagged with this connection's user id before it is decoded.
			packet.setUserId(conn.userId);
			PacketType type = PacketType.fromCode(packet.getType());
			switch (type) {
			case LoginStatus: {
				String error;
				// The body starts with a 2-byte status. A value of 1 is success, and any other
				// value means the text from offset 2 onward is the error.
				if (ByteReader.readChar(packet.getBody(), 0) == 1) {
					error = null;
				} else {
					error = ByteReader.readRestAsString(packet.getBody(), 2);
				}
				if (error == null) {
					conn.state = 4;
					// The outbox is only created after the server accepts the login, and it shares
					// the socket the reader uses.
					conn.outbox = new SocketClient();
					conn.outbox.socket = conn.socket;
					conn.outbox.setHandler(conn.handler);
					conn.outbox.start();
					// disconnect nulls the timer, so each session after a reconnect gets a fresh
					// keep-alive that first runs 15000 ms after login and then every 15000 ms.
					if (conn.timer == null) {
						conn.timer = new Timer(true);
						conn.timer.schedule(new KeepAliveTask(conn), 15000L, 15000L);
					}
					conn.sendEvent(7003, new Object[] { true });
					break;
				}
				// State goes back to 2, not 0: the socket stays open, and login's guard (state not
				// 3 or 4) allows another attempt.
				conn.state = 2;
				conn.sendEvent(7003, new Object[] { false, error });
				break;
			}
			case Send_IM_Status: {
				Object o = MessageCodec.decode(packet);
				if (o != null) {
					SendImStatus status = (SendImStatus) o;
					// The server's acknowledgement of a sent message marks it SendEnd, while
					// Recv_IM_Status below marks it IsRead.
					PendingMessage.updateStatus(String.valueOf(status.flag), SendState.SendEnd,
							String.valueOf(status.serial), status.type);
					conn.sendEvent(7007, new Object[] { status.flag, status.serial, PacketType.Send_IM_Status });
				}
				break;
			}
			case Recv_IM: {
				Object o = MessageCodec.decode(packet);
				if (o != null) {
					RecvImMessage im = (RecvImMessage) o;
					ChatMessage msg = new ChatMessage();
					msg.userId = im.sequence;
					msg.appId = im.ownerId;
					msg.rowId = im.flag;
					msg.createTime = com.wellarel.convert.AppUtils.toTime(im.receivedAt);
					msg.body = com.wellarel.convert.AppUtils.toStringOrNull((Object) im.content);
					msg.sendState = Direction.receive;
					msg.readState = SendState.NewMessag;
					msg.msgType = MessageType.message;
					// A broadcast is sent only when save reports true. The same rule holds for
					// images, sounds and sign replies.
					if (ChatMessage.save(msg, false)) {
						conn.sendEvent(7008, new Object[] { msg.rowId, msg.userId });
					}
				}
				break;
			}
			case Recv_IM_Status: {
				Object o = MessageCodec.decode(packet);
				if (o != null) {
					SendImStatus status = (SendImStatus) o;
					PendingMessage.updateStatus(String.valueOf(status.flag), SendState.IsRead,
							String.valueOf(status.serial), status.type);
					conn.sendEvent(7006, new Object[] { status.flag, status.serial, PacketType.Recv_IM_Status });
				}
				break;
			}
			case Recv_Image: {
				Object o = MessageCodec.decode(packet);
				if (o != null) {
					ImageMessage image = (ImageMessage) o;
					ChatMessage msg = new ChatMessage();
					msg.userId = image.sequence;
					msg.body = String.valueOf(FriendRecord.getNameAndInfo(String.valueOf(msg.userId)))
							+ AppUtils.getStringById(R.string.casual_talk_message_get_image);
					msg.appId = image.ownerId;
					msg.rowId = image.flag;
					msg.createTime = com.wellarel.convert.AppUtils.toTime(image.receivedAt);
					msg.dialogId = image.duration;
					msg.sendState = Direction.receive;
					msg.readState = SendState.NewMessag;
					msg.msgType = MessageType.pic;
					if (ChatMessage.save(msg, false)) {
						conn.sendEvent(7008, new Object[] { msg.rowId, msg.userId });
					}
				}
				break;
			}
			case Recv_Sound: {
				Object o = MessageCodec.decode(packet);
				if (o != null) {
					RecvSoundMessage sound = (RecvSoundMessage) o;
					ChatMessage msg = new ChatMessage();
					msg.userId = sound.sequence;
					msg.appId = sound.ownerId;
					msg.rowId = sound.flag;
					msg.body = AppUtils.getStringById(R.string.casual_talk_message_get_sound);
					msg.createTime = com.wellarel.convert.AppUtils.toTime(sound.receivedAt);
					msg.dialogId = sound.duration;
					msg.sendState = Direction.receive;
					msg.readState = SendState.NewMessag;
					msg.msgType = MessageType.sound;
					if (ChatMessage.save(msg, false)) {
						conn.sendEvent(7008, new Object[] { msg.rowId, msg.userId });
					}
				}
				break;
			}
			case Input_Status: {
				Object o = MessageCodec.decode(packet);
				if (o != null) {
					InputStatus input = (InputStatus) o;
					conn.sendEvent(7012, new Object[] { input.sequence, input.flag });
				}
				break;
			}
			case Shock: {
				Object o = MessageCodec.decode(packet);
				if (o != null) {
					ShockMessage shock = (ShockMessage) o;
					ChatMessage msg = new ChatMessage();
					msg.userId = shock.sequence;
					msg.appId = shock.ownerId;
					// rowId comes from the shock count, and createTime uses the local clock rather
					// than a time from the packet.
					msg.rowId = shock.count;
					msg.body = String.valueOf(FriendRecord.getNameAndInfo(String.valueOf(msg.userId)))
							+ AppUtils.getStringById(R.string.view_pendant_casual_shock_me);
					msg.createTime = com.wellarel.convert.AppUtils.nowString();
					msg.dialogId = -1L;
					msg.sendState = Direction.receive;
					msg.readState = SendState.NewMessag;
					msg.msgType = MessageType.shock;
					// This is the only case that saves with true. A successful save also tries to
					// flush the outbox before broadcasting.
					if (ChatMessage.save(msg, true)) {
						// Sends the pending messages when a shock message arrives. The return value is
						// ignored.
						conn.sendPending();
						conn.sendEvent(7011, new Object[] { shock.sequence, shock.level, msg.rowId });
					}
				}
				break;
			}
			case Sign: {
				Object o = MessageCodec.decode(packet);
				if (o != null) {
					SignMessage sign = (SignMessage) o;
					// A reply type of none produces no chat message.
					if (sign != null && sign.replyType != ReplyType.none) {
						ChatMessage msg = new ChatMessage();
						msg.userId = sign.senderId;
						msg.appId = FriendListManager.currentUserId;
						msg.rowId = sign.version;
						String name = FriendRecord.getNameAndInfo(String.valueOf(msg.userId));
						if (name == null || "".equals(name)) {
							// A fixed fallback name is used when the friend lookup gives null or
							// an empty string.
							name = "\u597d\u53cb";
						}
						if (sign.replyType == ReplyType.stamp) {
							msg.body = String.valueOf(name)
									+ AppUtils.getStringById(R.string.casual_talk_message_get_sign_stmap);
							msg.msgType = MessageType.sign_remark;
						} else if (sign.replyType == ReplyType.praise) {
							msg.body = String.valueOf(name)
									+ AppUtils.getStringById(R.string.casual_talk_message_get_sign_praise);
							msg.msgType = MessageType.sign_remark;
						} else if (sign.replyType == ReplyType.replay) {
							msg.body = String.valueOf(name)
									+ AppUtils.getStringById(R.string.casual_talk_message_get_sign_reply);
							msg.msgType = MessageType.sign_reply;
						}
						msg.createTime = com.wellarel.convert.AppUtils.nowString();
						msg.dialogId = sign.receiverId;
						// The reply id is kept as text in the note field.
						msg.note = String.valueOf(sign.replyId);
						msg.sendState = Direction.receive;
						msg.readState = SendState.NewMessag;
						if (ChatMessage.save(msg, false)) {
							conn.sendEvent(7008, new Object[] { msg.rowId, msg.userId });
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	// Opens the socket and starts the receiving thread.
	static void openSocket(ImConnection conn) {
		try {
			// Waits one second before every connection attempt.
			SystemClock.sleep(1000L);
			conn.socket = new Socket();
			conn.socket.connect(new InetSocketAddress(conn.host, conn.port), conn.connectTimeout);
			conn.socket.setTrafficClass(20);
			// The relative values rank bandwidth above connection time, and connection time above
			// latency.
			conn.socket.setPerformancePreferences(2, 1, 3);
			conn.socket.setTcpNoDelay(true);
			// Only a connected socket moves the state to 2 and starts the reader thread.
			if (conn.socket.isConnected()) {
				conn.state = 2;
				conn.receiver = new SocketReader(conn.bufferSize);
				conn.receiver.socket = conn.socket;
				conn.receiver.setHandler(conn.handler);
				SocketReader receiver = conn.receiver;
				if (receiver.parser == null) {
					receiver.parser = new PacketParser();
				}
				receiver.thread = new SocketReadThread(receiver);
				receiver.thread.start();
				// Starts the 30 s timeout clock from the moment of connection.
				conn.lastActivityTime = System.currentTimeMillis();
				conn.sendEvent(7000, new Object[] { true });
			}
		} catch (UnknownHostException e) {
			conn.sendEvent(7000, new Object[] { false, "" });
			e.printStackTrace();
		} catch (IOException e) {
			conn.sendEvent(7000, new Object[] { false, "" });
			e.printStackTrace();
		} catch (Exception e) {
			conn.sendEvent(7000, new Object[] { false, "" });
			e.printStackTrace();
		}
	}

	/**
	 * With touch true, records activity now and returns false. Otherwise returns true once 30000
	 * ms have passed since the last activity. For example, with the last activity at 100000 and
	 * the check at 131000, the result is true.
	 */
	public final Boolean touchOrTimedOut(boolean touch) {
		if (touch) {
			lastActivityTime = System.currentTimeMillis();
			return false;
		}
		if (System.currentTimeMillis() - lastActivityTime >= 30000L) {
			//30秒没动静就判断为超时已断开
			return true;
		}
		return false;
	}

	public final boolean isLoggedIn() {
		if (state == 4) {
			return this.isSocketConnected();
		}
		return false;
	}

	/**
	 * Always returns true. The real outcome arrives later as a 7003 broadcast (tag 701) built from
	 * the LoginStatus packet, or as a failure from the writer thread.
	 */
	public final boolean login(long userId, int sessionToken, String sessionKey, String deviceKey) 
	{
		this.failCount = 0; // reset

		Boolean b = true;
		if (socket != null && socket.isConnected()) {
			// send login packet
			b = false;
			synchronized (lock) {
				// Only one caller can move state to 3, and a login already pending or done sends
				// nothing.
				if (state != 3 && state != 4) {
					state = 3;
					b = true;
				}
			}
			//防止多次登录，验证是否已经在登录中
			if (b) {
				this.userId = userId;
				// login packet: type, length, user id, token, 6-byte session key, device key
				byte[] deviceBytes = ByteReader.toUtf8Bytes(deviceKey);
				byte[] keyBytes = ByteReader.toUtf8Bytes(sessionKey);
				// Layout: 2-byte type, 4-byte length, 8-byte user id, 4-byte token, 6-byte key,
				// then the device key. A 10-byte device key gives a 34-byte packet.
				byte[] packet = new byte[deviceBytes.length + 24];
				ByteWriter.writeChar(packet, 0, PacketType.Login.getChar());
				// The length counts the bytes after the 6-byte header, which is 8 + 4 + 6 + the
				// device key. For a 10-byte device key that is 28.
				ByteWriter.writeInt(packet, 2, deviceBytes.length + 18);
				ByteWriter.writeLong(packet, 6, this.userId);
				ByteWriter.writeInt(packet, 14, sessionToken);
				// Arrays.copyOf cuts the key to exactly 6 bytes or pads it with zero bytes.
				ByteWriter.writeBytes(packet, 18, Arrays.copyOf(keyBytes, 6));
				ByteWriter.writeBytes(packet, 24, deviceBytes);
				SocketMessenger messenger = new SocketMessenger(this, socket, handler, packet);
				// The write runs on its own thread, so login never blocks on the socket.
				new SocketWriter(messenger).start();
				//发送登录包
			}
		}
		else {
			// With no usable socket, the failure is only reported when no connection is under way
			// (state 0). That report also increments failCount and calls disconnect.
			if( state == 0 ) {
				//登录时若socket不可能，则返回发送失败
				this.sendEvent(7000, new Object[] {false ,""});
			}
		}
		return true;
	}

	public final boolean isSocketConnected() {
		return (socket != null && socket.isConnected());
	}

	public final boolean startConnect() {
		// Only a call made in state 0 moves the state to 1 and starts a MonitorThread. Calls in
		// any other state do nothing but still return true.
		Boolean b = false;
		synchronized (lock) {
			if( state == 0 ) {
				state = 1;
				b = true;
			} 
		}
		if( b ) {
		//启动连接MonitorTask
		MonitorThread t = new MonitorThread(this);
		t.start();
		}
		return true;
	}

	public final void reportDisconnected() {
		this.sendEvent(7000, new Object[] {false ,""});
	}

	public final boolean sendPending() {
		if (outbox != null && state == 4) {
			// Returns whatever SocketClient.start reports. It is false when there is no outbox
			// or the connection is not logged in.
			return outbox.start();
		} else {
			return false;
		}
	}

	public final void disconnect() {
		// State is reset first, so isLoggedIn and sendPending stop at once and startConnect can
		// begin again.
		state = 0;

		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e111) {
				e111.printStackTrace();
			} finally {
				// The timer is nulled even if cancel throws, so the next successful login
				// schedules a new one.
				timer = null;
			}
		}

		// the reader is told first, so it does not report the closing below as a lost link
		if (receiver != null) {
			receiver.closed = true;
		}

		// close socket
		if (socket != null && socket.isConnected()) {
			try {
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
			} catch (Exception ie) {
				ie.printStackTrace();
			}
		}

		if (outbox != null) {
			SocketClient client = outbox;
			// The outbox's state is cleared under its own lock before reset.
			synchronized (client.lock) {
				client.state = 0;
			}
			outbox.reset();
			outbox = null;
		}

		if (receiver != null) {
			receiver.release();
			receiver = null;
		}

		// The socket is nulled last, so isSocketConnected reports false from here on.
		socket = null;
	}
}
