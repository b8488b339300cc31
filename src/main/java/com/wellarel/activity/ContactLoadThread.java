/*
 * Background thread that looks up location records for the user ids gathered in the activity,
 * shows any found in its list, and then resets the gathered ids.
 */
package com.wellarel.activity;

import com.wellarel.store.LocationRecord;

import java.util.List;

/**
 * 获取数据线程
 */
final class ContactLoadThread extends Thread {

	private UserLocation.LocationReceiver receiver;

	ContactLoadThread(UserLocation.LocationReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * 按收集到的用户id查找位置记录，然后显示到列表
	 */
	public final void run() {

		LocationRecord model = new LocationRecord();

		// The ids are read from the shared activity field when the thread runs. They are reset
		// after the lookup whether or not any record came back.
		List<LocationRecord> dataList = model.findByIds(receiver.location.pendingIds);
		if (dataList != null) {
			if (dataList.size() > 0) {
				// 装载数据成列表
				receiver.location.showList(dataList);
			}
		}

		/**
		 * 最后将收集的用户id清空
		 */
		receiver.location.pendingIds = "";
	}
}
