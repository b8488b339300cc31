/*
 * Two action kinds, stamp and praise, with integer codes 0 and 1.
 */
package com.wellarel.store;

public enum ActionType
{
	stamp(0),
	praise(1);
    private int value = 0;
    private ActionType(int value) {
        this.value = value;
    }
    public final int getValue() {
        return this.value;
    }
}
