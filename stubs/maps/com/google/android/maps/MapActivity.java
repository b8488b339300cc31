/*
 * Stand-in for the phone's Google Maps library (com.google.android.maps), which no registry serves.
 * Written from its callers in this project (activity/UserLocation and its helpers); own code.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * 放置 MapView 的界面；这里是普通的 Activity
 */
public abstract class MapActivity extends Activity {
	/** 界面是否在显示路线 */
	protected abstract boolean isRouteDisplayed();
}
