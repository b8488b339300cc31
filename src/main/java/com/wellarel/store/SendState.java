/*
 * Enumerates message send states with fixed codes 0 to 5. fromCode maps 0 to 4 explicitly and
 * returns none for any other value, including 5.
 */
package com.wellarel.store;

public enum SendState {

	WaitSend(0),
	SendIng(1),
	SendEnd(2),
	IsRead(3),
	NewMessag(4),
	none(5);
	
	private final int code;
	
	private SendState(int code) {
	        this.code = code;
	}
	
	public static SendState fromCode(int c) {
		SendState lS=SendState.none;
		switch (c) {
		case 0:
			lS=SendState.WaitSend;
            break;
		case 1:
			lS=SendState.SendIng;
            break;
		case 2:
			lS=SendState.SendEnd;
			break;
		case 3:
			lS=SendState.IsRead;
			break;
	    case 4:
	    	lS=SendState.NewMessag;
	        break;
		}
		return lS;
	}
	
	public final int getCode() {
        return code;
	}
}
