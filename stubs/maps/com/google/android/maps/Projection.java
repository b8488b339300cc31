/*
 * Stand-in for the phone's Google Maps library (com.google.android.maps), which no registry serves.
 * Written from its callers in this project (activity/UserLocation and its helpers); own code.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * 屏幕像素和经纬度的换算：以 MapView 的中心为准，按缩放级别的比例平面换算（不做墨卡托投影）
 */
public final class Projection {
	private final GeoPoint center;
	private final int width;
	private final int height;
	/** 每像素的百万分之一度 */
	private final double e6PerPixel;

	/**
	 * The library's Projection is an interface that also has metersToEquatorPixels; this is a
	 * class.
	 */
	Projection(MapView mapView) {
		this.center = mapView.center;
		this.width = mapView.getWidth();
		this.height = mapView.getHeight();
		this.e6PerPixel = 360e6 / (256.0 * (1 << mapView.zoom));
	}

	/** 屏幕坐标（左上角为 0,0）对应的点 */
	public GeoPoint fromPixels(int x, int y) {
		return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - height / 2.0) * e6PerPixel),
				(int) Math.round(center.getLongitudeE6() + (x - width / 2.0) * e6PerPixel));
	}

	/** 点对应的屏幕坐标，放入 out（为 null 时新建） */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null)
			out = new Point();
		out.x = (int) Math.round(width / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) / e6PerPixel);
		out.y = (int) Math.round(height / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) / e6PerPixel);
		return out;
	}
}
