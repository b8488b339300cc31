package com.wellarel.list.model;

import android.graphics.Bitmap;

/**
 * 列表项数据：签名、聊天、搜索结果等列表共用的一行内容。
 */
public class MediaMessage {
	/** 主标题 */
	public String subject = "";
	/** 上方两个标签 */
	public String title = "";
	public String sender = "";
	/** 下方两个标签 */
	public String preview = "";
	public String snippet = "";
	/** 下方正文（签名内容、地区、时间等） */
	public String address = "";
	/** 头像：资源id、Drawable、Bitmap或文件路径 */
	public Object payload;
	/** 下方的小图标 */
	public Bitmap thumbnail;
	/** 选中（勾选）状态；聊天中表示自己发出的消息 */
	public boolean pinned = false;
	public boolean selectable = false;
	/**
	 * Text by default; Image messages carry their picture in extra.
	 */
	public MediaType mediaType = MediaType.Text;
	/** 图片消息的图片：资源id、Drawable、Bitmap或文件路径 */
	public Object extra;
	public Object extraA;
	public Object extraB;
	/** 发送状态（1发送中，2已发送，3已读）或通知的种类 */
	public Object status;
	/**
	 * -1 marks an unset id or time in each of these fields.
	 */
	public long timestamp = -1;
	public long threadId = -1;
	public long lastUpdate = -1;
	public long messageId = -1;
	public long remoteId = -1;
	public long uid = -1;
	public int type = -1;
	public boolean isShow = false;
	public String thumbPath;
	public String imageUrl;
	public int imageState = 0;
	public boolean hasImage = false;
	/** 赞、踩、回复的数量 */
	public int[] imageSizes;
	public String phoneNumber;

	/**
	 * 回收此项持有的图片
	 */
	public final void recycle() {
		recycleBitmap(thumbnail);
		thumbnail = null;
		// Only Bitmaps are recycled and cleared; resource ids, Drawables and paths stay.
		if (payload instanceof Bitmap) {
			recycleBitmap((Bitmap) payload);
			payload = null;
		}
		if (extra instanceof Bitmap) {
			recycleBitmap((Bitmap) extra);
			extra = null;
		}
	}

	private static void recycleBitmap(Bitmap bitmap) {
		// The guard makes repeated recycle() calls harmless.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
