package com.wellarel.views.umore;

import com.wellarel.convert.AllOrNo;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

//More选项开关监听事件
final class SystemMoreSwitchListener implements ResultListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            view_umore_system_more
	 */
	SystemMoreSwitchListener(final view_umore_system_more r) {
		owner = r;
	}

	private view_umore_system_more owner;

	@Override
	public void onResult(final LoadResult r) {
		// The extra must be an Integer position, and the tag must be a Boolean.
		int position = ((Integer) r.getExtra()).intValue(); // 获取提交数据
		PhoneEntry item = owner.settingsList.getItem(position);
		if (item == null) {
			return;
		}
		int number = item.number;
		Boolean value = (Boolean) r.getTag();
		if (number == 3) {
			owner.soundOn = value; // 声音
		} else if (number == 4) {
			owner.shockOn = value; // 震动
		} else if (number == 5) {
			owner.friendApproved = value; // 加好友无需认证
		} else if (number == 6) {
			// The switch is reversed here: on means no, off means all.
			if (!value) {
				owner.phoneVisibility = AllOrNo.all;
			} else {
				owner.phoneVisibility = AllOrNo.no;
			}
		} else if (number == 7) {
			owner.showLocation = value;
		} else if (number == 12) {
			// A number with no branch is ignored.
			owner.showExitDialog = value; // 显示退出选择框
		}
	}
}
