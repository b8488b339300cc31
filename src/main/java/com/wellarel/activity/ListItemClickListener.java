/*
 * Handles a tap in the user selector list owned by a UserLocation. It closes the selector dialog,
 * then acts on the dialog's tag as a user id. Taps at positions not below the user count are
 * ignored.
 */
package com.wellarel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.views.EventTag;

/**
 * 列表项目点击事件
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {

	private UserLocation location;

	ListItemClickListener(UserLocation location) {
		super();
		this.location = location;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {

		if (location.selectorDialog != null) {
			location.selectorDialog.dismiss();
		}

		if (location.users.size() > position) {
			// With one user, or with a tap on position 1, opens the contact details in
			// Container_Activity. Otherwise it stores the id, creates the loader if needed and
			// runs it with the progress dialog shown.
			if (location.users.size() == 1 || position == 1) {
				Intent intent = new Intent();
				intent.putExtra("uid", AppUtils.parseLong(AppUtils
						.toStringOrNull(location.selectorDialog.getTag())));
				intent.putExtra("operatype", 0);
				intent.putExtra("EventChildTag", EventTag.contact_info.toString());
				// 打开联系人详细资料
				intent.setClass(location, Container_Activity.class);
				location.startActivity(intent);
			} else {
				if (location.loader == null) {
					location.loader = new AsyncLoader();
				}

				location.selectedId = String.valueOf(location.selectorDialog.getTag());
				location.loader.setListener(location.hint);
				location.progressDialog.show();
				location.loader.execute();
			}
		}
	}
}
