package com.wellarel.views.profile;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.R;
import com.wellarel.util.AppUtils;

/**
 * 第三组资料：个人简介
 */
final class InfoItemClickListener implements AdapterView.OnItemClickListener {
	private view_profile_user_info activity;

	InfoItemClickListener(view_profile_user_info activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.itemType = ProfileField.info;
		activity.launchEditor(AppUtils.getStringById(R.string.view_contact_user_info_info),
				activity.data3List.getItem(0).label, 1, -1, "", 0, 0, null);
	}
}
