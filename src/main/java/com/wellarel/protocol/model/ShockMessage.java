package com.wellarel.protocol.model;

/**
 * The shock message.
 */
public final class ShockMessage {
	/** The receiving user's id. */
	public long ownerId = 0;

	/**
	 * Read from body offset 0. The count comes from offset 8 and the level char from 12.
	 */
	public long sequence = 0;

	public int level = 0;
	
	public int count = 0;
	
}
