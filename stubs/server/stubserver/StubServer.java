/*
 * Stand-in for the app's server (not part of the app), on free loopback ports: the HTTP part
 * (HttpPart) and the IM part (ImServer) over one State. The app has one server setting (host and
 * port), so port takes every connection and hands it on by its first byte: an HTTP request line
 * goes to httpPort, anything else to imPort.
 * Run alone: java stubserver.StubServer [seed file].
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

public final class StubServer {

	public final State state;
	/** the port the app is pointed at (AppContext.serverHost = 127.0.0.1, serverPort = port) */
	public int port;
	public int httpPort;
	public int imPort;
	private HttpServer http;
	private ImServer im;
	private ServerSocket front;

	public StubServer(State state) {
		this.state = state;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(State.load(Path.of(args.length > 0 ? args[0] : "stubs/server/seed.txt")));
		s.start();
		System.out.println("server stand-in on 127.0.0.1:" + s.port + " (http " + s.httpPort + ", im " + s.imPort + ")");
	}

	public StubServer start() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", new HttpPart(state));
		http.start();
		httpPort = http.getAddress().getPort();
		im = new ImServer(state);
		imPort = im.start(0);
		front = new ServerSocket(0, 50, lo);
		port = front.getLocalPort();
		Thread t = new Thread(this::accept, "stub-front");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
		}
		http.stop(0);
		im.stop();
	}

	private void accept() {
		while (!front.isClosed()) {
			try {
				Socket in = front.accept();
				Thread t = new Thread(() -> forward(in), "stub-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void forward(Socket in) {
		try {
			InputStream from = in.getInputStream();
			int first = from.read();
			if (first < 0) {
				in.close();
				return;
			}
			boolean isHttp = first >= 'A' && first <= 'Z';
			Socket out = new Socket(InetAddress.getLoopbackAddress(), isHttp ? httpPort : imPort);
			out.setTcpNoDelay(true);
			in.setTcpNoDelay(true);
			out.getOutputStream().write(first);
			Thread back = new Thread(() -> pipe(out, in), "stub-pipe");
			back.setDaemon(true);
			back.start();
			pipe(in, out);
		} catch (IOException e) {
			try {
				in.close();
			} catch (IOException e2) {
			}
		}
	}

	/** copies until either side closes, then closes both */
	private static void pipe(Socket a, Socket b) {
		byte[] buf = new byte[8192];
		try {
			InputStream i = a.getInputStream();
			OutputStream o = b.getOutputStream();
			for (int n; (n = i.read(buf)) > 0;) {
				o.write(buf, 0, n);
				o.flush();
			}
		} catch (IOException e) {
		} finally {
			try {
				a.close();
				b.close();
			} catch (IOException e) {
			}
		}
	}
}
