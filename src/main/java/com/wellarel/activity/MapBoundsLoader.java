/*
 * Background thread started after the map moves to a point. It converts the visible map's top-left
 * and bottom-right pixels into coordinates, loads the location records inside those bounds, shows
 * them in the list, and then sets the activity's mapLoaded flag.
 */
package com.wellarel.activity;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;
import com.wellarel.store.LocationRecord;

import java.util.List;

/**
 * 边界定位
 */
final class MapBoundsLoader extends Thread {

	private MapLocateCallback callback;

	MapBoundsLoader(MapLocateCallback callback) {

		this.callback = callback;
	}

	public final void run() {

		MapView mapView = this.callback.location.mapView;

		Projection projection = mapView.getProjection();
		GeoPoint pointStart = null, pointEnd = null;
		if (projection != null) {
			// 获取可见区域左上角和右下角的经纬度
			pointStart = projection.fromPixels(0, 0);
			// The pixel width and height of the map view give the bottom-right corner, so the
			// query covers exactly the area on screen.
			pointEnd = projection.fromPixels(mapView.getWidth(), mapView.getHeight());
		}

		LocationRecord model = new LocationRecord();
		// 查找可见区域内的位置记录
		List<LocationRecord> dataList = model.findInBounds(pointStart.getLatitudeE6(),
				pointStart.getLongitudeE6(), pointEnd.getLatitudeE6(), pointEnd.getLongitudeE6());

		if (dataList != null) {
			if (dataList.size() > 0) {
				// 装载数据成列表
				this.callback.location.showList(dataList);
			}
		}

		// The flag is set on every completed run, whether or not any records were found.
		this.callback.location.mapLoaded = true;
	}
}
