/*
 * Routes a click in the invite list of the system search screen to one of three pages inside the
 * container activity. The page is chosen by the entry's number field.
 */
package com.wellarel.views.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.activity.Container_Activity;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

/**
 * 邀请选择项目点击监听器
 *
 */
final class InviteItemClickListener implements AdapterView.OnItemClickListener {
	/** 系统搜索界面 **/
	private view_search_system_search systemSearchView = null;
	
	/**
	 * 初始化
	 * 
	 * @param search 系统搜索界面
	 */
	InviteItemClickListener(view_search_system_search search) {
		systemSearchView = search;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PhoneEntry phone = systemSearchView.inviteList.getItem(position);
		if (phone == null)
			return;
		Intent intent = new Intent();
		String gotoPage = "";
		// 0 opens the account-edit page with model 2, 1 opens the phone invite page, and 2 opens
		// the email invite page.
		if (phone.number == 0) {
			gotoPage = EventTag.umore_accout_edit.toString();
			intent.putExtra("model", 2);
		} else if (phone.number == 1) {
			gotoPage = EventTag.search_invite_phone.toString();
		} else if (phone.number == 2) {
			gotoPage = EventTag.search_invite_email.toString();
		}
		// Any other number leaves gotoPage empty, so no activity is started.
		if ("".equals(gotoPage))
			return;
		intent.putExtra("EventChildTag", gotoPage);
		intent.setClass(systemSearchView, Container_Activity.class);
		ViewFactory.startActivityIntent(intent, systemSearchView);
	}
	
}
