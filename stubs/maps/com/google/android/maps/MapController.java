/*
 * Stand-in for the phone's Google Maps library (com.google.android.maps), which no registry serves.
 * Written from its callers in this project (activity/UserLocation and its helpers); own code.
 */
package com.google.android.maps;

/**
 * 移动地图中心和缩放；不做动画，直接改 MapView 的状态
 */
public final class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** 地图中心移到这个点 */
	public void animateTo(GeoPoint point) {
		if (point != null)
			mapView.center = point;
	}

	/** 缩放级别 1..21，级别 0 时整个世界宽 256 像素，每高一级放大一倍 */
	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		return mapView.zoom;
	}
}
