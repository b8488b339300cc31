package com.wellarel.protocol.model;

/**
 * Focus flag with wire codes 1 and 0.
 */
public enum FocusState {

	/**
	 * 获取焦点 .
	 */
	focus(1),
	/**
	 * 失去焦点.
	 */
	lost(0);

	/** The numerical value of the flag. */
	private final int code;

	/**
	 * Constructor.
	 * 
	 * @param code
	 *            The numerical value.
	 */
	FocusState(int code) {
		this.code = code;
	}

	/**
	 * Accessor by code.
	 * 
	 * @param code
	 *            the code to look
	 * @return The focus state.
	 */
	public static FocusState fromCode(int code) {
		// Any code other than 1, including unknown ones, maps to lost.
		switch (code) {
		case 1:
			return focus;
		default:
			return lost;
		}
	}

	/**
	 * Returns the char representation of the content.
	 * 
	 * @return The char representation of the content.
	 */
	public final char toChar() {
		// Gives the wire char, which is the raw code value.
		return (char) code;
	}
}
