package com.wellarel.protocol.model;

/**
 * The input status message model.
 */
public final class InputStatus {

	public long ownerId = 0;

	public long sequence = 0;

	/**
	 * Decoded from a 2-byte char at offset 8.
	 */
	public int flag = 0;
}
