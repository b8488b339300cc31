/*
 * Reads a socket's input on the calling thread and feeds the bytes to a PacketParser. It reports
 * each decoded Packet and each state change to a Handler as a message whose what field is a
 * numeric code. readLoop needs socket and parser set first, and it returns at once if there is no
 * socket. release drops every reference once reading ends.
 */
package com.wellarel.net;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class SocketReader {

	private Handler handler = null;

	Thread thread;

	private Message message = null;

	Socket socket = null;

	private InputStream input = null;
	/**
	 * 默认是没有关闭的
	 */
	Boolean closed = false;

	/**
	 * Buffer.<br>
	 */
	private int bufferSize = 1024;

	/**
	 * Packet parser.<br>
	 */
	PacketParser parser = null;

	/**
	 * Constructor.<br>
	 * 
	 * @param size
	 *            读缓冲大小
	 */
	public SocketReader(final int size) {

		this.closed = false;

		this.bufferSize = size;

	}

	/**
	 * 发送通知到 handler
	 * 
	 * @param objs
	 * @param what
	 */
	private void postMessage(final int what, final Object objs) {

		// Messages are dropped silently when no handler is set, for example after release.
		if (handler != null) {

			message = handler.obtainMessage();
			message.obj = objs;
			message.what = what;

			handler.sendMessage(message);
		}
	}

	/**
	 * 释放SocketReader
	 */
	public final void release() {

		socket = null;

		input = null;

		handler = null;

		message = null;

		parser.clear();

		parser = null;
		try {
			thread = null;
		} catch (SecurityException e2) {
		} catch (Exception e) {
		}

	}

	/**
	 * 设置回调处理者
	 * 
	 * @param handler
	 */
	public final void setHandler(final Handler handler) {

		this.handler = handler;

	}

	/**
	 * 读取socket数据并解析成数据包，直到连接关闭
	 */
	final void readLoop() {

		// The stream is fetched once and then reused. If fetching fails, closed is set, so the
		// read loop never starts and code 7004 is the only message.
		if (input == null) {
			try {
				if (socket == null) {
					return;
				}
				input = socket.getInputStream();
			} catch (IOException e) {

				this.closed = true;

				postMessage(7004, false);

			}
		}

		// 数据读取
		while (!closed) {

			try {

				byte[] buffer = new byte[bufferSize];

				// length 真实收发的数据
				int length = 0;

				while (socket.isConnected()) {

					length = input.read(buffer, 0, bufferSize);
					// -1表示流已结束
					if (length == -1) {
						break;
					}
					// 解析资料包

					parser.append(buffer, length);

					Packet paket = parser.parse();
					// 如果可以解析，直接回调处理方法（一次读到的数据可含多个包）

					if (paket == null) {
						// Code 7010 reports a read that yielded no complete packet.
						postMessage(7010, null);
					}
					while (paket != null) {

						postMessage(7005, paket);
						paket = parser.parse();
					}
				}

				if (length == -1 && !this.closed) {
					// 流已结束，关闭读取
					this.closed = true;
					postMessage(7000, false);

				}

			} catch (final IndexOutOfBoundsException exception) {
				exception.printStackTrace();

			} catch (final IOException exception) {
				// A timeout on a socket that is still connected and open just retries the read.
				// Any other I/O failure ends the loop, and code 7009 is posted unless the reader
				// was already closed.
				if (this.closed) {
					break;
				}
				if (socket != null) {
					if (socket.isConnected() && !socket.isClosed()
							&& exception instanceof SocketTimeoutException) {
						continue;
					}
				}
				this.closed = true;

				postMessage(7009, false);

			} catch (final NullPointerException e) {
				this.closed = true;

				postMessage(7009, false);
			}
		}
	}

}
