/*
 * Stand-in for the phone's Google Maps library (com.google.android.maps), which no registry serves.
 * Written from its callers in this project (activity/UserLocation and its helpers); own code.
 */
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组标记的图层：populate() 时向子类按序号取出标记；点到标记附近时交给 onTap(序号)。
 * 标记图不画（地图本身也不画）
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** 点到标记的距离（像素）在这以内算点中 */
	private static final int HIT_RADIUS = 24;
	/** 上次 populate() 取出的标记 */
	private final List<Item> items = new ArrayList<Item>();

	/** 标记图这里不画 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** 让标记图的底边中点落在标记的位置上 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		marker.setBounds(-width / 2, -marker.getIntrinsicHeight(), width - width / 2, 0);
		return marker;
	}

	/** 重新取出全部标记；标记变了以后由子类调用 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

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
		for (int i = items.size() - 1; i >= 0; i--) {
			projection.toPixels(items.get(i).getPoint(), at);
			if (Math.abs(at.x - tap.x) <= HIT_RADIUS && Math.abs(at.y - tap.y) <= HIT_RADIUS)
				return onTap(i);
		}
		return false;
	}
}
