/*
 * Routes a click in the search list of the system search screen to a container page, passing a
 * contact group code as the type extra. Numbers 0, 1 and 3 open the recommended-contact page with
 * the commend, intra-city and interested groups. Number 2 opens the make-friend search page with
 * the search-users group.
 */
package com.wellarel.views.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.activity.Container_Activity;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.store.ContactGroup;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

/**
 * 搜索用户项目点击监听器
 *
 */
final class SystemSearchItemClickListener implements AdapterView.OnItemClickListener {
	/** 搜索用户界面 **/
	private view_search_system_search systemSearchView = null;
	
	/**
	 * 初始化
	 * 
	 * @param search 搜索用户界面
	 */
	SystemSearchItemClickListener(view_search_system_search search) {
		systemSearchView = search;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position with no entry ends the click without any action.
		PhoneEntry phone = systemSearchView.findList.getItem(position);
		if (phone == null)
			return;
		Intent intent = new Intent();
		String gotoPage = "";
		if (phone.number == 0) {
			gotoPage = EventTag.search_recommand_contact.toString();
			intent.putExtra("type", ContactGroup.commend_users.getCode());
		} else if (phone.number == 1) {
			intent.putExtra("type", ContactGroup.intra_city.getCode());
			gotoPage = EventTag.search_recommand_contact.toString();
		} else if (phone.number == 2) {
			intent.putExtra("type", ContactGroup.search_users.getCode());
			gotoPage = EventTag.search_makefriend_search.toString();
		} else if (phone.number == 3) {
			intent.putExtra("type", ContactGroup.my_interested.getCode());
			gotoPage = EventTag.search_recommand_contact.toString();
		}
		// Numbers outside 0 to 3 set no page, so no activity is started.
		if ("".equals(gotoPage))
			return;
		intent.putExtra("EventChildTag", gotoPage);
		intent.setClass(systemSearchView, Container_Activity.class);
		ViewFactory.startActivityIntent(intent, systemSearchView);
	}
}
