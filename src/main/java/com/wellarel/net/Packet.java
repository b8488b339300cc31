package com.wellarel.net;

/**
 * Holds one frame: its type from the 2-byte header, its length from the 4-byte header, and the
 * body bytes. The body stays null when the length is zero. userId defaults to 0.
 */
public final class Packet {

	private int type;

	private int length;

	private byte[] body;

	private long userId = 0;

	/**
	 * @param length
	 *            the length to set
	 */
	public final void setLength(final int length) {
		this.length = length;
	}

	/**
	 * @param userId
	 *            the receiving user's id to set
	 */
	public final void setUserId(final long userId) {
		this.userId = userId;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public final void setBody(final byte[] body) {
		this.body = body;
	}

	/**
	 * @return the body
	 */
	public final byte[] getBody() {
		return body;
	}

	/**
	 * @return the length
	 */
	public final int getLength() {
		return length;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public final void setType(final int type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public final int getType() {
		return type;
	}

	/**
	 * @return the receiving user's id
	 */
	public final long getUserId() {
		return userId;
	}
}
