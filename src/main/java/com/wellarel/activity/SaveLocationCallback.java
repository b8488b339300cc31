/*
 * Listener run after a location is added. When the owning UserLocation holds a location list, it
 * pushes that list to FriendRecord's cache and ignores the result passed in.
 */
package com.wellarel.activity;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FriendRecord;

/**
 * 添加后的回调
 */
final class SaveLocationCallback implements ResultListener {

	private UserLocation location;

	SaveLocationCallback(UserLocation location) {
		super();
		this.location = location;
	}

	@Override
	public final void onResult(LoadResult data) {

		if (this.location.locations != null) {
			// 同步列表
			FriendRecord.syncListToCache(this.location.locations);
		}
	}
}
