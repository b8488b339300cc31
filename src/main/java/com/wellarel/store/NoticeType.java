package com.wellarel.store;

/**
 * Ordinal positions may be relied on elsewhere, so new constants should go at the end.
 */
public enum NoticeType {
	Is_Read,           //消息是否被读了
	add_confirm,       //默认添加好友的同意
	get_add_msg,       //添加好友的消息
    get_notice,        //通知类型
    system_msg         //系统信息
}
