/*
 * Accumulates received bytes in a growing buffer and cuts framed packets out of it. Each frame is
 * a 2-byte type, then a 4-byte length, then a body of that length. append copies incoming bytes
 * after those already buffered and enlarges the buffer when needed. parse returns one packet when
 * a whole frame is buffered and shifts the remaining bytes to the front; otherwise it returns
 * null. clear zeroes and releases the buffer.
 */
package com.wellarel.net;

import com.wellarel.util.ByteReader;

import java.util.Arrays;

final class PacketParser {

	private byte[] buffer = new byte[0];

	private int offset = 0;

	/**
	 * The number of buffered bytes. It grows only in append and never exceeds limit.
	 */
	private int count = 0;

	/**
	 * The allocated length of buffer. It grows only in append and drops to zero in clear.
	 */
	private int limit = 0;

	public PacketParser() {
		super();

	}

	/**
	 * 非阻塞解析协议：2字节类型 + 4字节长度 + 数据体
	 * 
	 * @return Packet，数据不足时为null
	 */
	public final Packet parse() {

		offset = 0;

		Packet paket = null;

		// 至少要有包头
		if (this.count >= 6) {

			// 类型 2字节
			int type = ByteReader.readChar(this.buffer, offset);
			if (type > 0) {
				offset = offset + 2;
			}
			if (type != 0) {
				// 包长 4字节
				int length = ByteReader.readInt(this.buffer, offset);
				// A negative length drops everything buffered, so parsing restarts from the next
				// appended bytes.
				if (length < 0) {
					// 包长非法，丢弃已缓存的数据
					Arrays.fill(buffer, 0, limit, (byte) 0);
					count = 0;
					offset = 0;
					return null;
				}
				if (length > 0) {
					offset = offset + 4;
				}
				// 判断包长
				if (length == 0 || length <= (count - offset)) {
					// Example: with count 10 and a length of 4 read after the 6-byte header, the
					// frame is complete because 4 <= 10 - 6.
					paket = new Packet();
					paket.setType(type);

					paket.setLength(length);

					// 判断余下包长是否足以服务
					if (paket.getLength() <= 0 || paket.getLength() <= (count - offset)) {

						int size = paket.getLength();
						int available = this.buffer.length - offset;
						if (available <= size) {
							size = available;
						}
						byte[] array;
						if (size <= 0) {
							array = null;
						} else {
							array = new byte[size];
							System.arraycopy(this.buffer, offset, array, 0, size);
						}

						if (array != null) {
							offset = offset + array.length;
						}
						// 灌装
						paket.setBody(array);
						// 抛弃此次包

						int length_ = paket.getLength() + 6;
						try {
							// The frame size is the length plus 6 header bytes. For example, with
							// count 15 and a frame of 10, the last 5 bytes move to the front and
							// count becomes 5.
							if (count > length_) {

								System.arraycopy(this.buffer, length_, this.buffer, 0, count - length_);

								count = count - length_;

								offset = count;

								Arrays.fill(buffer, count, limit, (byte) 0);

							} else {

								count = 0;
								offset = 0;

								Arrays.fill(buffer, 0, length_, (byte) 0);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return paket;

	}

	/**
	 * 填装包
	 * 
	 * @param array
	 * @param serverPacketSize
	 */
	public final void append(final byte[] array, final int serverPacketSize) {

		if (array != null && array.length > 0) {
			int newOffset = 0;
			int size = serverPacketSize;
			// At most serverPacketSize bytes of the array are taken; a shorter array is taken
			// whole.
			if ((array.length - newOffset) < serverPacketSize) {
				size = array.length - newOffset;
			}

			// 需要扩充的容量
			int latest = 0;
			// Growth is exactly the shortfall. With limit 8, count 6 and size 5, the buffer is
			// reallocated to 11 bytes and the first 6 are kept.
			if (count + size > limit) {
				latest = count + size - limit;
			}
			// ok 放入数据
			if (latest > 0) {
				// copy old ones
				byte[] copy = new byte[limit + latest];

				if (count > 0) {
					System.arraycopy(this.buffer, 0, copy, 0, count);
				}
				buffer = copy;

				limit = limit + latest;
			}
			// 清零
			if (latest > 0) {
				Arrays.fill(buffer, count, limit - latest, (byte) 0);
			}
		
			
			System.arraycopy(array, 0, buffer, count, size);
			count = count + size;

		}

	}

	/**
	 * After clear the buffer is null and limit is 0, so the next append allocates a fresh array
	 * before copying into it.
	 */
	public final void clear() {

		try {

			// free the old memory
			if (buffer != null) {

				Arrays.fill(buffer, 0, limit, (byte) 0);

			}

			offset = 0;

			count = 0;

			limit = 0;

			buffer = null;

		} catch (Exception exception) {

		}
	}
}
