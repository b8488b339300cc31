/*
 * Handles the contact-list load broadcast for the activity passed in at construction, switching on
 * the action_tag extra. Tag "0" rebuilds or repaints the list and "updatacout" sets the title bar
 * badge. Any other tag starts a ContactListTask with the parsed tag and the extras. It reads and
 * writes the owner's package-private currentMode and contactList fields.
 */
package com.wellarel.views.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellarel.convert.AppUtils;
import com.wellarel.util.FriendListManager;

public class view_contact_contact_list$view_contact_contact_list_Receiver extends BroadcastReceiver{
	final view_contact_contact_list owner;
	
	public view_contact_contact_list$view_contact_contact_list_Receiver(
			view_contact_contact_list parent){		
		super();
		owner = parent;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	if ("wellarel.view_contact_contact_list.loadcontact".equals(action)) {
			String tag = intent.getStringExtra("action_tag");
			if("0".equals(tag)){
				// A missing code extra defaults to 0, so in mode 0 such a broadcast only repaints.
				int code = intent.getIntExtra("code", 0);
				boolean refreshed = false;
				
				// In mode 1 the friend list is rebuilt unsorted. In mode 0 the full list is taken
				// only when code is 1. In every other case the tab just repaints.
				if(this.owner.currentMode == 1){
					this.owner.contactList = view_contact_contact_list.collectFriends(false);
					refreshed = true;
				}else if(this.owner.currentMode == 0 && code == 1){
					this.owner.contactList = FriendListManager.groups.get(0).items;
					refreshed = true;
				}
				
				// refreshTab(1) hands the new contactList to the list view before repainting, and
				// refreshTab(0) only repaints.
				this.owner.refreshTab(refreshed?1:0);
				
			}else if("updatacout".equals(tag)){
				int count = intent.getExtras().getInt("count");
				this.owner.getTitleBar().setMessageBadge(count);
			}else {
				new ContactListTask(this).execute(AppUtils.parseIntOrMinusOne(tag),
						intent.getExtras());
			}
		}
    }
}
