package com.wellarel.protocol.model;

import java.util.Date;

/**
 * The received message model.
 */
public final class RecvImMessage {
	/** The receiving user's id. */
	public long ownerId = 0;

	public long sequence = 0;

	public int flag = 0;

	public Date receivedAt;

	/**
	 * UTF text from body offset 16 to the end of the body.
	 */
	public String content = null;
	
}
