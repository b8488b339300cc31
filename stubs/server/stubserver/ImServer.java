/*
 * Stand-in for the app's IM server (the TCP part of stubs/server), JDK only. It speaks the
 * packet layout of com.wellarel.net (MessageCodec / PacketParser): a 2-byte type, a 4-byte
 * body length, then the body, all big-endian. It takes the login packet and answers
 * LoginStatus, answers keep-alives, relays chat, image, sound, shake, input-status, read-status
 * and sign packets to the addressed user (held until that user logs in, input status excepted)
 * and acknowledges the sender with Send_IM_Status.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ImServer {

	// packet types (com.wellarel.net.PacketType)
	private static final int KEEP_ALIVE = 0x0a, LOGIN = 0x33, LOGIN_STATUS = 0x34, LOGOUT = 0x35,
			SEND_IM = 0x55, SEND_IM_STATUS = 0x52, RECV_IM = 0x53, RECV_IM_STATUS = 0x54,
			SEND_IMAGE = 0x56, SEND_SOUND = 0x58, RECV_IMAGE = 0x5a, RECV_SOUND = 0x5c,
			INPUT_STATUS = 0x78, SHOCK = 0x79, SIGN = 0x7b;

	private final State state;
	private ServerSocket server;
	private final Map<Long, Client> online = new ConcurrentHashMap<>();
	private final Set<Client> connected = ConcurrentHashMap.newKeySet();
	private final Map<Long, List<byte[]>> held = new HashMap<>();

	public ImServer(State state) {
		this.state = state;
	}

	/** Listens on the loopback address; port 0 takes any free port. Returns the bound port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::acceptLoop, "im-server");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Client c : connected) {
			c.close();
		}
		online.clear();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Client c = new Client(server.accept());
				connected.add(c);
				Thread t = new Thread(() -> serve(c), "im-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Client c) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
			while (true) {
				int type = in.readUnsignedShort();
				int length = in.readInt();
				if (length < 0) {
					break;
				}
				byte[] body = new byte[length];
				in.readFully(body);
				if (type == LOGIN) {
					login(c, ByteBuffer.wrap(body));
				} else if (type == LOGOUT) {
					break;
				} else if (c.userId != 0) {
					handle(c, type, body);
				}
			}
		} catch (IOException | RuntimeException e) {
			// connection closed or a malformed body: drop the connection
		} finally {
			if (c.userId != 0) {
				online.remove(c.userId, c);
			}
			c.close();
			connected.remove(c);
		}
	}

	/** Login body: user id (8), token (4), session key (6), device key (rest). */
	private void login(Client c, ByteBuffer body) throws IOException {
		long userId = body.getLong();
		if (!state.hasUser(userId)) {
			byte[] error = "用户不存在".getBytes(StandardCharsets.UTF_8);
			c.send(frame(LOGIN_STATUS, ByteBuffer.allocate(2 + error.length).putChar((char) 0).put(error)));
			return;
		}
		c.userId = userId;
		Client old = online.put(userId, c);
		if (old != null && old != c) {
			old.close();
		}
		c.send(frame(LOGIN_STATUS, ByteBuffer.allocate(2).putChar((char) 1)));
		List<byte[]> waiting;
		synchronized (held) {
			waiting = held.remove(userId);
		}
		if (waiting != null) {
			for (byte[] packet : waiting) {
				c.send(packet);
			}
		}
	}

	/**
	 * Every relayed body starts with the addressee's id (8 bytes); the addressee gets it with the
	 * sender's id in its place. Chat, image and sound change to their receive types and gain the
	 * server time in epoch seconds.
	 */
	private void handle(Client c, int type, byte[] body) throws IOException {
		ByteBuffer in = ByteBuffer.wrap(body);
		int now = (int) (System.currentTimeMillis() / 1000L);
		switch (type) {
		case KEEP_ALIVE:
			c.send(frame(KEEP_ALIVE, ByteBuffer.allocate(2).putChar((char) 1)));
			return;
		case SEND_IM: {
			// to (8), row id (4), text -> from (8), row id (4), seconds (4), text
			long to = in.getLong();
			int rowId = in.getInt();
			ByteBuffer out = ByteBuffer.allocate(body.length + 4).putLong(c.userId).putInt(rowId).putInt(now)
					.put(body, 12, body.length - 12);
			relay(to, frame(RECV_IM, out), true);
			ack(c, to, rowId);
			return;
		}
		case SEND_IMAGE:
		case SEND_SOUND: {
			// to (8), row id (4), file id (8) -> from, row id, file id, seconds (4)
			long to = in.getLong();
			int rowId = in.getInt();
			ByteBuffer out = ByteBuffer.allocate(24).putLong(c.userId).putInt(rowId).putLong(in.getLong()).putInt(now);
			relay(to, frame(type == SEND_IMAGE ? RECV_IMAGE : RECV_SOUND, out), true);
			ack(c, to, rowId);
			return;
		}
		case SHOCK:
		case SIGN: {
			// shock: to (8), seconds (4), level (2); sign: to (8), row id (4), sign id (8), kind (2)[, reply id (8)]
			long to = in.getLong();
			relay(to, frame(type, withSender(c, body)), true);
			ack(c, to, in.getInt());
			return;
		}
		case INPUT_STATUS:
		case RECV_IM_STATUS:
			// typing: to (8), state (2); read: to (8), row id (4) - no acknowledgement
			relay(in.getLong(), frame(type, withSender(c, body)), type != INPUT_STATUS);
			return;
		default:
			// other types are not served
		}
	}

	private static ByteBuffer withSender(Client c, byte[] body) {
		ByteBuffer out = ByteBuffer.wrap(body.clone());
		out.putLong(0, c.userId);
		out.position(body.length);
		return out;
	}

	private void ack(Client c, long to, int messageId) throws IOException {
		c.send(frame(SEND_IM_STATUS, ByteBuffer.allocate(12).putLong(to).putInt(messageId)));
	}

	private void relay(long to, byte[] packet, boolean hold) {
		Client target = online.get(to);
		if (target != null) {
			try {
				target.send(packet);
				return;
			} catch (IOException e) {
				online.remove(to, target);
				target.close();
			}
		}
		if (hold) {
			synchronized (held) {
				held.computeIfAbsent(to, k -> new ArrayList<>()).add(packet);
			}
		}
	}

	/** type (2), body length (4), body: the bytes written into body so far. */
	private static byte[] frame(int type, ByteBuffer body) {
		int length = body.position();
		return ByteBuffer.allocate(6 + length).putChar((char) type).putInt(length)
				.put(body.array(), 0, length).array();
	}

	private static final class Client {
		final Socket socket;
		volatile long userId;

		Client(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(byte[] packet) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write(packet);
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
