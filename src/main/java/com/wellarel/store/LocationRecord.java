package com.wellarel.store;

import android.database.Cursor;

import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

 public class LocationRecord {
	public static String tableName = "u_loc";
	public long userId;
	public String nickName;
	public int state;
	public double latitude;
	public double longitude;

	public LocationRecord() {
		this.userId = -1L;
		this.state = -1;
		this.latitude = 0;
		this.longitude = 0;
	}

	public static LocationRecord getById(long userId) {
		String sql = "select ui, nn, s, la, lo from " + tableName + " where ui=" + String.valueOf(userId);
		LocationRecord result = null;
		Cursor cursor = AppContext.getDatabase().rawQuery(sql);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = new LocationRecord();
				result.userId = cursor.getLong(cursor.getColumnIndex("ui"));
				result.state = cursor.getInt(cursor.getColumnIndex("s"));
				result.nickName = cursor.getString(cursor.getColumnIndex("nn"));
				result.latitude = cursor.getDouble(cursor.getColumnIndex("la"));
				result.longitude = cursor.getDouble(cursor.getColumnIndex("lo"));
			}
			cursor.close();
		}
		return result;
	}
	/**
	 * 通过关联ID获取好友位置
	 * @param relativeId
	 * @param isSelf
	 * @return
	 */
	public static  LocationRecord findByRelation(String relativeId, boolean isSelf) {
		String tn = isSelf ? User.tableName : FriendRecord.TABLE_NAME;
		StringBuilder sql = new StringBuilder();
		sql.append("select sct.la,sct.lo,uu.sx,").append(isSelf ? "uu.ne" : "uu.ie,uu.ne")
			.append(" from ").append(Region.tableName)
			.append(" as sct,").append(tn).append(" as uu")
			.append(" where sct._id=").append(isSelf ? "uu.ci" : "uu.yi")
			.append(" and uu._id=").append(relativeId);
		LocationRecord location = null;
		Cursor cursor = AppContext.getDatabase().rawQuery(sql.toString());
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				double latitude = cursor.getDouble(cursor.getColumnIndex("la"));
				double longitude = cursor.getDouble(cursor.getColumnIndex("lo"));
				if (latitude != 0 && longitude != 0){
					location = new LocationRecord();
					location.userId = Long.valueOf(relativeId);
					location.state = cursor.getInt(cursor.getColumnIndex("sx"));
					if (!isSelf){
						location.nickName = cursor.getString(cursor.getColumnIndex("ie"));
						if(location.nickName == null || "".equals(location.nickName))
							location.nickName = cursor.getString(cursor.getColumnIndex("ne"));
					}
					else
						location.nickName = cursor.getString(cursor.getColumnIndex("ne"));
					location.latitude = latitude;
					location.longitude = longitude;
				}
			}
			cursor.close();
		}
		return location;
	}

	public static  String getColumns() {
		return  "ui,s,nn,la,lo";
	}
	
	/**
     * 保存查询好友的状态
     * @param list
     * @param message
     * @return
     */
	public static  String buildIdFilter(List<LocationRecord> list, String message) {
        String id = "-1";
        if (list != null && list.size() > 0) {
        	LocationSaver simpleSaver = new LocationSaver();
        	simpleSaver.items = list;
        	simpleSaver.deletedIds = message;
            id = simpleSaver.saveAll();
        }
        return id;
    }

    /**
     * 根据经纬度匹配好友
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
	public static List<LocationRecord> findInBounds(int left, int top,
			int right, int bottom) {
		long id = FriendListManager.currentUserId;
		StringBuilder sql = new StringBuilder();
		sql.append("select ui,s,nn,la,lo from ").append(tableName)
			.append(" where ");
		if(id > 0)
			sql.append("(ui in(select fi from ct where ui=")
				.append(String.valueOf(id)).append(")) or");
		sql.append(" (la<=").append(String.valueOf(left / 1E6))
			.append(" and la>=").append(String.valueOf(right / 1E6))
			.append("  and lo>=").append(String.valueOf(top / 1E6))
			.append(" and lo<=").append(String.valueOf(bottom / 1E6))
			.append(")");
		return parseList(AppContext.getDatabase().rawQuery(sql.toString()));
	}

	/**
	 * 解析游标
	 * @param cursor
	 * @return
	 */
	private static List<LocationRecord> parseList(Cursor cursor) {
		List<LocationRecord> list = new ArrayList<LocationRecord>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do { 
					LocationRecord entity = new LocationRecord();
					entity.userId = cursor.getLong(cursor.getColumnIndex("ui"));
					entity.state = cursor.getInt(cursor.getColumnIndex("s"));
					entity.nickName = cursor.getString(cursor.getColumnIndex("nn"));
					entity.latitude = cursor.getDouble(cursor.getColumnIndex("la"));
					entity.longitude = cursor.getDouble(cursor.getColumnIndex("lo"));
					list.add(entity);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 通过联系人IDs匹配人
	 * @param queryIds
	 * @return
	 */
	public static List<LocationRecord> findByIds(String queryIds) {
		List<LocationRecord> result = null;
		if(queryIds != null && !"".equals(queryIds)){
			String sql = "select ui,s,nn,la,lo from  " + tableName
					+ " where ui in(" + queryIds + ")";
			result = parseList(AppContext.getDatabase().rawQuery(sql));
		}
		return result;
	}
}
