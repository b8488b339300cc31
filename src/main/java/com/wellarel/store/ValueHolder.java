package com.wellarel.store;

/**
 * 动作返回
 *
 */
public final class ValueHolder {
    public MessageType2 state = MessageType2.none;
    /**
     * Defaults to the string "-1", not a number.
     */
    public Object key = "-1";
    public Object payload;
}
