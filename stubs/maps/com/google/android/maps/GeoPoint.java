/*
 * Stand-in for the phone's Google Maps library (com.google.android.maps), which no registry serves.
 * Written from its callers in this project (activity/UserLocation and its helpers); own code.
 */
package com.google.android.maps;

/**
 * 地图上的一个点：纬度和经度，单位为百万分之一度
 */
public final class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	/**
	 * No equals or hashCode, unlike the library's GeoPoint, so points compare by identity.
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
