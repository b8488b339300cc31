package com.wellarel.list.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分组：标题、编号和组内的联系人
 */
public final class ThreadInfo {
	public long id = -1;
	public String title = "";
	public boolean expanded = false;
	/** 是否系统分组 */
	public boolean selected = false;
	/** 组内好友的数量 */
	public int level = 0;
	public int count = 0;
	public List<ContactRow> items = new ArrayList<ContactRow>();
}
