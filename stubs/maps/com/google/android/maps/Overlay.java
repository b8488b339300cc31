/*
 * Stand-in for the phone's Google Maps library (com.google.android.maps), which no registry serves.
 * Written from its callers in this project (activity/UserLocation and its helpers); own code.
 */
package com.google.android.maps;

/**
 * 地图上的图层
 */
public abstract class Overlay {
	/** 地图被点击；处理了返回 true */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
