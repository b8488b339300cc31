package com.wellarel.list.model;

import android.graphics.Bitmap;

import com.wellarel.convert.AllOrNo;
import com.wellarel.store.ContactGroup;

import java.util.List;

/**
 * 联系人列表的一行（好友或手机联系人）
 */
public final class ContactRow {
	/** 用户id或联系人id */
	public long id = -1;
	/** 分组id */
	public long groupId = -1;
	/** 电话号码 */
	public String mobile;
	/** 名称 */
	public String name;
	/** 昵称 */
	public String nickname;
	/** 是否好友 */
	public boolean isFriend = false;
	public ContactGroup type = ContactGroup.None;
	public boolean enabled = false;
	public AllOrNo scope = AllOrNo.all;
	/** 最后一条聊天内容 */
	public String lastMessage;
	/** 最后一条聊天的发送状态：1发送中，2已发送，3已读 */
	public Object sendState;
	/** 最新签名 */
	public String latestSign;
	/** 小头像和大头像的文件名 */
	public String smallHead;
	public String bigHead;
	/** 头像文件路径 */
	public String headPath;
	public Bitmap photo;
	public boolean unread = false;
	/** 名称的拼音，搜索时使用 */
	public List<String> parts;
	/** 最新签名的时间 */
	public String latestSignTime;
	/** 最后一条聊天的时间 */
	public String dateText;
	/** 未读消息数 */
	public int unreadCount = 0;

	public final void setLatestSignTime(String latestSignTime) {
		this.latestSignTime = latestSignTime;
	}

	public final void setDateText(String dateText) {
		this.dateText = dateText;
	}

	public final void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
