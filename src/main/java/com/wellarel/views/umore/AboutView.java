/*
 * Builds the "about" screen. The constructor inflates the layout, shows the content and sets the
 * title bar text. getTitle then fills the list with four text entries, one of them disabled, and
 * attaches a click listener. getTitle looks its list up in the inflated content, so it only works
 * after the constructor has run.
 */
package com.wellarel.views.umore;

import android.content.Context;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.Setting_ListView;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.util.AppInfo;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

import java.util.ArrayList;
import java.util.List;

public final class AboutView extends BaseView
{
    Setting_ListView aboutList;
	public AboutView(Context context, Container_Activity containerActivity)
	{
		super(context, containerActivity);
		inflateLayout(R.layout.view_umore_system_about);
		super.showContent();
		getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.aboutkaixinhaobu));
	}
	public final void getTitle()
	{
		aboutList = (Setting_ListView)getContentView().findViewById(R.id.view_umore_system_about_list2);
		List<PhoneEntry> entries = new ArrayList<PhoneEntry>(2);
		PhoneEntry title = new PhoneEntry();
		title.setLabel(R.string.aboutkaixinhaobu_remark);
		PhoneEntry contactTitle = new PhoneEntry();
		contactTitle.setLabel(R.string.aboutkaixinhaobu_contact);
		PhoneEntry phoneTitle = new PhoneEntry();
		// The version row is the version label followed directly by AppInfo.appVersion. The empty
		// string adds nothing between them.
		phoneTitle.label = AppUtils.getStringById(R.string.aboutkaixinhaobu_version) + "" + AppInfo.appVersion;
		// This row is disabled, while the other three rows keep the PhoneEntry defaults.
		phoneTitle.enabled = false;
		PhoneEntry buiessTitle = new PhoneEntry();
		buiessTitle.setLabel(R.string.aboutkaixinhaobu_buiess);
		entries.add(title);
		entries.add(contactTitle);
		entries.add(phoneTitle);
		entries.add(buiessTitle);
		// Items are set before the click listener, and rebuildAdapter runs last so the list
		// redraws with both in place.
		aboutList.setItemsAndRecycle(entries, false);
		aboutList.setOnItemClickListener(new MoreItemClickListener(this));
		aboutList.rebuildAdapter();
	}
}
