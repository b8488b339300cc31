/*
 * A bare View built on the application context from AppContext.app, so no caller Context is
 * needed.
 */
package com.wellarel.views;

import android.view.View;

import com.wellarel.util.AppContext;

public final class DefaultView extends View
{
	public DefaultView() {
		super(AppContext.app);
	}
}
