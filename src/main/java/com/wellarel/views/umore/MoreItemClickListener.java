/*
 * Turns a tap in the about list into a Container_Activity launch. The tapped position chooses
 * which child screen tag goes into the intent, and the owner AboutView supplies the list and the
 * contexts. A tap on any position other than 0, 1 or 3 starts nothing.
 */
package com.wellarel.views.umore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.ModuleName;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.util.AppUtils;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

//关于界面项目的选择
final class MoreItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            AboutView
	 */
	MoreItemClickListener(final AboutView r) {
		owner = r;
	}

	private AboutView owner;

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		Intent intent = null; // 开启界面传递的数据
		intent = new Intent();
		if (position == 0) {
			intent.putExtra("EventChildTag", EventTag.umore_remak.toString());
		} else if (position == 1) {
			intent.putExtra("EventChildTag", EventTag.umore_contact.toString());
		} else if (position == 3) {
			String url = AppUtils.buildRequestUrl(ModuleName.coop_part);
			PhoneEntry item = owner.aboutList.getItem(position);
			intent.putExtra("EventChildTag", EventTag.system_web_view.toString());
			intent.putExtra("model", 0);
			intent.putExtra("url", "" + url);
			intent.putExtra("title", item.label);
		} else {
			return;
		}
		intent.setClass(owner.getAppContext(), Container_Activity.class);
		ViewFactory.startActivityIntent(intent, owner.getContext());
	}
}
