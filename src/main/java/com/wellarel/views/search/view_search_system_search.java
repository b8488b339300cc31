/*
 * Activity for the search entry screen. It shows a search box with a button, an invite list of
 * three fixed entries and a find list of four fixed entries. In each list, an entry's number
 * equals its position, starting from 0. Clicks go to the listener objects attached here, the menu
 * key toggles the options menu, and the back key is routed to the shared AppContext instead of the
 * activity's default handling.
 */
package com.wellarel.views.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;

import com.wellarel.R;
import com.wellarel.activity.BaseActivity;
import com.wellarel.controls.Setting_ListView;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class view_search_system_search extends BaseActivity{
    EditText searchInput = null;
    private ImageButton searchButton = null;
    private AsyncLoader requestQueue = new AsyncLoader();
    Setting_ListView inviteList;
    Setting_ListView findList;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_search_system_search);
        // Both lists must come from the inflated layout before their items and click listeners are
        // set below.
        inviteList = (Setting_ListView) this.findViewById(R.id.view_search_system_search_list_inv);
        findList = (Setting_ListView) this.findViewById(R.id.view_search_system_search_list_find);

        searchInput = (EditText) this.findViewById(R.id.view_search_system_search_text);
		searchButton = (ImageButton) this.findViewById(R.id.view_search_system_search_search);
		searchButton.setOnClickListener(new SearchButtonListener(this));
		
		List<PhoneEntry> invs = new ArrayList<PhoneEntry>(3);
		List<PhoneEntry> finds = new ArrayList<PhoneEntry>(3);
		
		PhoneEntry entry1 = new PhoneEntry();
		entry1.title = AppUtils.getStringById(R.string.view_search_system_search_invite_msn);
		entry1.iconRes = R.drawable.msn;
		// Invite entries are numbered 0 to 2 in display order.
		entry1.number = 0;
		invs.add(entry1);
		
		PhoneEntry entry2 = new PhoneEntry();
		entry2.title = AppUtils.getStringById(R.string.view_search_system_search_invite_phone);
		entry2.iconRes = R.drawable.sms;
		entry2.number = 1;
		invs.add(entry2);
		
		PhoneEntry entry3 = new PhoneEntry();
		entry3.title = AppUtils.getStringById(R.string.view_search_system_search_invite_email);
		entry3.iconRes = R.drawable.email;
		entry3.number = 2;
		invs.add(entry3);
		// The items are set before rebuildAdapter, so the rebuilt adapter shows these entries.
		inviteList.setItems(invs);
		inviteList.rebuildAdapter();
		inviteList.setOnItemClickListener(new InviteItemClickListener(this));


		PhoneEntry entry4 = new PhoneEntry();
		entry4.title = AppUtils.getStringById(R.string.view_search_system_search_recommand_contact);
		entry4.iconRes = R.drawable.search_darun;
		// Numbering starts again at 0 for the find list, so the same number means different
		// actions in the two lists.
		entry4.number = 0;
		finds.add(entry4);
		
		PhoneEntry entry5 = new PhoneEntry();
		entry5.title = AppUtils.getStringById(R.string.view_search_system_search_makefriend_city);
		entry5.iconRes = R.drawable.search_city;
		entry5.number = 1;
		finds.add(entry5);
		
		PhoneEntry entry6 = new PhoneEntry();
		entry6.title = AppUtils.getStringById(R.string.view_search_system_search_makefriend_search);
		entry6.iconRes = R.drawable.search_advanced;
		entry6.number = 2;
		finds.add(entry6);
		
		PhoneEntry entry7 = new PhoneEntry();
		entry7.title = AppUtils.getStringById(R.string.view_search_system_search_my_interested);
		entry7.iconRes = R.drawable.interest;
		entry7.number = 3;
		finds.add(entry7);
		findList.setItems(finds);
		findList.rebuildAdapter();
		findList.setOnItemClickListener(new SystemSearchItemClickListener(this));
		
		this.addExitMenuItem();
		this.setTitleBarMode(true);
		this.getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_search));
		// The activity's options menu is registered on the shared AppContext.app.
		AppContext.app.setOptionsMenu(getOptionsMenu());
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu and back keys are consumed by returning true; every other key falls through to
		// the base activity.
		AppContext cxt = AppContext.app;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			getOptionsMenu().toggle(true);
			return true;
		case KeyEvent.KEYCODE_BACK:
			// Back navigation is handled by AppContext.goBack rather than by the default key
			// handling.
			cxt.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
