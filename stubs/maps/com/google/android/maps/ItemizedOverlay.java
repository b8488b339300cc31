/*
 * Stand-in for the phone's Google Maps library (com.google.android.maps), which no registry serves.
 * Written from its callers in this project (activity/UserLocation and its helpers); own code.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * 一组标记的图层：标记由子类按序号给出；点到标记附近时交给 onTap(序号)
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** 点到标记的距离（像素）在这以内算点中 */
	private static final int HIT_RADIUS = 24;

	protected abstract Item createItem(int index);

	public abstract int size();

	/** 点中了第 index 个标记；处理了返回 true */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		Point at = new Point();
		for (int i = size() - 1; i >= 0; i--) {
			projection.toPixels(createItem(i).getPoint(), at);
			// A fixed 24-pixel box counts as a hit; the library tests each marker's drawable.
			if (Math.abs(at.x - tap.x) <= HIT_RADIUS && Math.abs(at.y - tap.y) <= HIT_RADIUS)
				return onTap(i);
		}
		return false;
	}
}
