/*
 * Feed kinds with integer codes, declared out of numeric order: codes 1 to 10 each appear once,
 * and none holds -1.
 */
package com.wellarel.store;

public enum FeedType
{
	blog(1),  
	albums(2),
	bing(3), 
	email(4),
	collection(6),

	friend_regist(8),
	head(5),	
	sign_reply(7),
	friend(9),
	sign(10),
	none(-1);
	
    private int value = -1;
    private FeedType(int value) {
        this.value = value;
    }
    public final int getValue() {
        return this.value;
    }
}
