/*
 * Listener that locates a user and moves the map there in two passes. A non-cached result looks up
 * the target user's record by id or by relation, or looks up one's own position. It falls back to
 * one's own position when the target has none. It then hands a new LoadResult, holding a source
 * code, a two-slot record array and a type, back to the same loader to be sent. A cached result is
 * read back: with no position it warns, and opens location settings when GPS is off; otherwise it
 * adds markers, animates to the point and starts MapBoundsLoader.
 */
package com.wellarel.activity;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.LocationRecord;
import com.wellarel.util.FriendListManager;

/**
 * 定位回调方法
 */
final class MapLocateCallback implements ResultListener {

	/**
	 * Package-visible so that MapBoundsLoader can reach the activity's map view and list through
	 * this callback.
	 */
	final UserLocation location;

	MapLocateCallback(UserLocation location) {
		super();
		this.location = location;
	}

	@Override
	public final void onResult(LoadResult data) {

		int source = -1;
		double[] position = null;
		int type = -1;

		if (data != null && !data.fromCache) {

			Object currentRecord = null;
			Object relateRecord = null;
			int foundSource = -1;
			if (this.location.targetUserId != FriendListManager.currentUserId) {
				// 先按用户id查找，找不到再按关联关系查找
				currentRecord = LocationRecord.getById(this.location.targetUserId);
				if (currentRecord == null) {
					currentRecord = LocationRecord.findByRelation(String
							.valueOf(this.location.targetUserId), false);
				}
				// 判断后赋值位置对象
				if (currentRecord != null) {
					// The foundSource codes are: 1 when a LocationRecord was found, 0 for raw
					// system coordinates, and -1 for nothing. Type 2 marks another user's
					// position.
					foundSource = 1;
				} else {
					foundSource = -1;
				}
				type = 2;
			} else {
				// 查看自己的位置
				currentRecord = this.location.findOwnPosition();
				// findOwnPosition returns either a LocationRecord or another object. The
				// class-name check tells them apart, and the second pass treats the other object
				// as a double[] of latitude and longitude.
				if (currentRecord == null) {
					type = 1;
					foundSource = -1;
				} else if (currentRecord.getClass().getName().equals(LocationRecord.class.getName())) {
					// 本地记录
					type = 1;
					foundSource = 1;
				} else {
					// 系统定位的坐标
					type = 1;
					foundSource = 0;
				}
			}

			// 如果请求为他人位置，则同时也查询自己位置
			// 对方没有位置时改为显示自己的位置
			if (this.location.targetUserId != FriendListManager.currentUserId) {
				// One's own position is looked up for every view of another user. If the target
				// had nothing, one's own position moves into slot 0, slot 1 is cleared and the
				// type becomes 3, so the second pass shows oneself with a notice.
				relateRecord = this.location.findOwnPosition();
				if (currentRecord == null) {
					if (relateRecord == null) {
						type = 3;
						foundSource = -1;
					} else if (relateRecord.getClass().getName().equals(LocationRecord.class
							.getName())) {
						currentRecord = relateRecord;
						relateRecord = null;
						// 本地记录
						type = 3;
						foundSource = 1;
					} else {
						currentRecord = relateRecord;
						relateRecord = null;
						// 系统定位的坐标
						type = 3;
						foundSource = 0;

					}
				}
			}

			// 将查询结果交回加载器，再回调显示
			LoadResult result = new LoadResult(foundSource, new Object[] { currentRecord, relateRecord },
					type, (byte) 0);
			// The second pass reads the source from the payload, the type from the tag and the
			// two-slot array from the extra.
			data.getLoader().setResult(result);
			data.getLoader().sendResult();
		} else if (data != null) {

			// Both values are parsed from their toString text, so they must hold decimal integers.
			// For example, a payload of "0" selects the raw-coordinate branch.
			source = Integer.valueOf(data.getPayload().toString());
			type = Integer.valueOf(data.getTag().toString());

			Object[] localRecords = (Object[]) data.getExtra();

			LocationRecord currentRecord;
			LocationRecord relateRecord;

			// 准备数据
			GeoPoint gp = null;
			// 没有定位信息时不显示地图位置
			if (source == -1 || localRecords == null || localRecords[0] == null) {
				// 未开启GPS时打开系统定位设置
				if (this.location.gpsState == -1) {
					Toast.makeText(this.location, "您还没有开启GPS定位!", Toast.LENGTH_LONG)
							.show();
					// Opens the system location-source settings screen so that positioning can be
					// switched on.
					Intent gpsOptionsIntent = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					gpsOptionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.location.startActivity(gpsOptionsIntent);
				} else {
					Toast.makeText(this.location,
							"加载用户地理位置信息异常，查找用户信息失败!", Toast.LENGTH_LONG).show();
				}
			} else {
				// Types 1 and 3 show one's own spot, taken from a double[] when the source is 0
				// and from a LocationRecord otherwise. Type 2 shows the target and, when slot 1 is
				// filled, one's own spot as well.
				switch (type) {
				case 1:
				case 3:
					// 显示自己的数据
					if (source == 0) {
						// 转换数组
						position = (double[]) localRecords[0];
						// A record is built from the raw coordinates with the current user's id
						// and name, so it is added like a stored record. GeoPoint takes
						// microdegrees: 31.2304 becomes 31230400 after multiplying by 1E6 and
						// truncating.
						relateRecord = new LocationRecord();
						relateRecord.latitude = position[0];
						relateRecord.longitude = position[1];
						// 用户标识
						relateRecord.userId = FriendListManager.currentUserId;
						// 显示昵称
						relateRecord.nickName = FriendListManager.currentUser.name;
						// 放入数据堆中
						this.location.addUsers(relateRecord);
						// 实例化显示区域
						gp = new GeoPoint((int) (position[0] * 1E6), (int) (position[1] * 1E6));
					} else {
						currentRecord = (LocationRecord) localRecords[0];
						// 显示自己地图上位置
						this.location.addUsers(currentRecord);
						// 实例化显示区域
						gp = new GeoPoint((int) (currentRecord.latitude * 1E6), (int) (currentRecord
								.longitude * 1E6));
					}

					if (type == 3) {
						// 提示用户对方没有位置，显示的是自己的坐标
						Toast.makeText(this.location, "您的好友还没有共享地理位置，现在正显示您的当前位置!", Toast.LENGTH_SHORT)
								.show();
					}

					break;
				case 2:
					// 获取对方的用户实体
					currentRecord = (LocationRecord) localRecords[0];
					// 显示对方在地图上的位置
					this.location.addUsers(currentRecord);
					// 实例化显示区域
					gp = new GeoPoint((int) (currentRecord.latitude * 1E6), (int) (currentRecord
							.longitude * 1E6));

					// Slot 1 is read only for type 2. Its class decides whether it is used as a
					// record directly or converted from a double[].
					if (localRecords[1] != null) {
						if (localRecords[1].getClass().getName()
								.equals(LocationRecord.class.getName())) {
							relateRecord = (LocationRecord) localRecords[1];

							// 显示自己地图上位置
							this.location.addUsers(relateRecord);
						} else {
							position = (double[]) localRecords[1];
							relateRecord = new LocationRecord();
							relateRecord.latitude = position[0];
							relateRecord.longitude = position[1];
							// 用户标识
							relateRecord.userId = FriendListManager.currentUserId;
							// 显示昵称
							relateRecord.nickName = FriendListManager.currentUser.name;
							// 放入数据堆中
							this.location.addUsers(relateRecord);
						}
					}
					break;
				}

				// 移动地图到定位点
				this.location.mapController.animateTo(gp);
				// 开启加载边界
				this.location.locateThread = new MapBoundsLoader(this);
				// Bounds loading starts once the animation has been requested. The thread gets
				// this callback so it can reach the activity, and its reference is kept on the
				// activity.
				this.location.locateThread.start();
			}
		}
	}
}
