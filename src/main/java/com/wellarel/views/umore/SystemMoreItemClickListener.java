/*
 * Routes taps in the settings list by each entry's number field, not its position. Number 8 starts
 * a version check on the owner unless one is already running. Other numbers fill an intent with a
 * child screen tag and extras and launch Container_Activity. Number 2 is started for a result on
 * the owner.
 */
package com.wellarel.views.umore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.BlogPlatform;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.util.AppUtils;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

// More选项框内事件
final class SystemMoreItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            view_umore_system_more
	 */
	SystemMoreItemClickListener(final view_umore_system_more r) {
		owner = r;
	}

	private view_umore_system_more owner;

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int pos, final long id) {
		// The owner is both the holder of the settings list and the Context and activity used to
		// start the intent.
		PhoneEntry item = owner.settingsList.getItem(pos);
		if (item == null) {
			return;
		}
		int number = item.number;
		if (number == 8) { // 检查更新
			// Taps are ignored only while the state is checkclienting; this branch itself sets
			// checkclient before submitting.
			if (owner.state != MoreMode.checkclienting) {
				owner.state = MoreMode.checkclient;
				owner.getTitleBar().toggleProgress(true); // 显示提示
				owner.submitSettings(); // 提交
			}
		} else {
			Intent intent = new Intent();
			if (number == 0) {
				intent.putExtra("EventChildTag", EventTag.umore_web_accout_edit.toString());
				intent.putExtra("type", BlogPlatform.sina_sign_tblog.getId()); // 新浪微博
				intent.putExtra("title", AppUtils.getStringById(R.string.view_umore_sytem_more_title_sinabind));
			} else if (number == 1) {
				intent.putExtra("EventChildTag", EventTag.umore_accout_edit.toString());
				intent.putExtra("model", 1);
				intent.putExtra("title", AppUtils.getStringById(R.string.view_umore_sytem_more_title_msnbind));
			} else if (number == 2) {
				intent.putExtra("EventChildTag", EventTag.umore_web_accout_edit.toString());
				intent.putExtra("type", BlogPlatform.qq_sign.getId());
				intent.putExtra("title", AppUtils.getStringById(R.string.event_tag_title_more_qq_bind));
			} else if (number == 9) {
				intent.putExtra("EventChildTag", EventTag.umore_sych.toString());
			} else if (number == 10) {
				intent.putExtra("EventChildTag", EventTag.umore_proble_back.toString());// 反馈问题，进入更多反馈问题页面
			} else if (number == 11) {
				intent.putExtra("EventChildTag", EventTag.umore_about.toString());
			}
			// A number outside 0, 1, 2, 9, 10 and 11 still reaches this line and launches
			// Container_Activity with no EventChildTag extra.
			intent.setClass(owner, Container_Activity.class);
			if (number == 2) {
				if (owner != null) {
					// Request code 0, so the reply arrives in the owner activity's
					// onActivityResult.
					owner.startActivityForResult(intent, 0);
				}
			} else {
				ViewFactory.startActivityIntent(intent, owner);
			}
		}
	}
}
