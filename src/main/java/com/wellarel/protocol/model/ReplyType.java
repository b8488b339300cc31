package com.wellarel.protocol.model;

/**
 * Reply kind carried in a sign message. Only replay is followed by a reply id.
 */
public enum ReplyType {
	stamp(1),
	praise(2),
	replay(3),
	none(0x00);

	/** The numerical value of the flag. */
	private int code = 0;

	/**
	 * Constructor.
	 * 
	 * @param code
	 *            The numerical value.
	 */
	ReplyType(int code) {
		this.code = code;
	}

	/**
	 * Accessor by code.
	 * 
	 * @param code
	 *            the code to look
	 * @return The reply type.
	 */
	public static ReplyType fromCode(int code) {
		// Codes outside 1 to 3 decode as none instead of failing.
		return (code == 0x01) ? stamp :
						(code == 0x02) ? praise : 
						(code == 0x03) ? replay :
						none;
	}

	/**
	 * Returns the char representation of the flag.
	 * 
	 * @return The char representation of the flag.
	 */
	public final char toChar() {
		// Returns the raw code value as a wire char.
		return (char) code;
	}
}
