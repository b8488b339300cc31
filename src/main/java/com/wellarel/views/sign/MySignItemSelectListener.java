/*
 * When a row is clicked, opens the sign at host.listView's selected position; the position passed
 * to the click is not read.
 */
package com.wellarel.views.sign;

import android.view.View;
import android.widget.AdapterView;

final class MySignItemSelectListener implements AdapterView.OnItemClickListener {

	private view_sign_my_sign host;

	MySignItemSelectListener(view_sign_my_sign host) {
		this.host = host;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View arg1,
			int arg2, long arg3) {
		view_sign_my_sign.openSign(host, host.listView.getSelectedPosition());
	}

}
