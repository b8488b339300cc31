package com.wellarel.list.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;

/**
 * 菜单项：编号、名称、图标和点击后通知的监听器
 */
public final class ContactItem {
	public int slot;
	public String name;
	public ResultListener owner;
	public Bitmap icon;
	/** 图标文件路径，图标为空时从此文件读取 */
	public String tag;
	public boolean visible = true;

	public ContactItem(int slot, String name, ResultListener owner, int iconRes) {
		this.slot = slot;
		this.name = name;
		this.owner = owner;
		// Zero leaves icon null; otherwise AppContext.app must already be set when this is
		// constructed.
		if (iconRes != 0)
			this.icon = BitmapFactory.decodeResource(AppContext.app.getResources(), iconRes);
	}
}
