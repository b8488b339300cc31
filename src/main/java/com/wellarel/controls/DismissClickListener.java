/*
 * Closes the menu dialog through cancel() when its root view is clicked.
 */
package com.wellarel.controls;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	DismissClickListener(MenuDialog menu) {
		this.menu = menu;
	}

	private MenuDialog menu;

	@Override
	public final void onClick(View v) {
		menu.cancel();
	}
}
