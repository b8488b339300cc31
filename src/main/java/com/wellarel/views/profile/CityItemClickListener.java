package com.wellarel.views.profile;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.R;
import com.wellarel.util.AppUtils;

/**
 * 第二组资料：0 城市，1 学校，2 公司
 */
final class CityItemClickListener implements AdapterView.OnItemClickListener {
	private view_profile_user_info activity;

	CityItemClickListener(view_profile_user_info activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the row order of the second group. Any other position does nothing.
		if (position == 0) {
			// itemType is set before launching so that the editor's result can be matched to the
			// field.
			activity.itemType = ProfileField.city;
			// City passes cityId and no text. School and company pass their row's label as the
			// current value.
			activity.launchEditor(AppUtils.getStringById(R.string.view_contact_user_info_city), "", 4, activity.cityId, "", 0,
					0, null);
		} else if (position == 1) {
			activity.itemType = ProfileField.school;
			activity.launchEditor(AppUtils.getStringById(R.string.view_contact_user_info_school),
					activity.data2List.getItem(1).label, 1, -1, "", 0, 0, null);
		} else if (position == 2) {
			activity.itemType = ProfileField.compay;
			activity.launchEditor(AppUtils.getStringById(R.string.view_contact_user_info_company),
					activity.data2List.getItem(2).label, 1, -1, "", 0, 0, null);
		}
	}
}
