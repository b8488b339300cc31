package com.wellarel.views.profile;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.R;
import com.wellarel.util.AppUtils;

/**
 * 第一组资料：0 性别，1 生日
 */
final class GenderBirthdayClickListener implements AdapterView.OnItemClickListener {
	private view_profile_user_info activity;

	GenderBirthdayClickListener(view_profile_user_info activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			activity.itemType = ProfileField.genle;
			// Gender passes genderValue as its preset. Birthday passes the label of row 1 as its
			// current text.
			activity.launchEditor(AppUtils.getStringById(R.string.view_contact_user_info_gender), "", 2, -1, "", 0,
					activity.genderValue, null);
		} else if (position == 1) {
			activity.itemType = ProfileField.birthday;
			activity.launchEditor(AppUtils.getStringById(R.string.view_contact_user_info_birthday), "", 3, -1,
					activity.data1List.getItem(1).label, 0, 0, null);
		}
	}
}
