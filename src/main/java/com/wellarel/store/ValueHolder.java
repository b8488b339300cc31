/*
 * Mutable result holder whose state starts as none and whose key starts as "-1".
 */
package com.wellarel.store;

/**
 * 动作返回
 *
 */
public final class ValueHolder {
    public NoticeCategory state = NoticeCategory.none;
    public Object key = "-1";
    public Object payload;
}
