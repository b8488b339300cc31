/*
 * Swaps in a downloaded image for a contact in the contact search list when a broadcast reports
 * its file. The broadcast carries the contact's timestamp as id and the file path. The file gets
 * the PNG suffix, and the matching item's payload points at the new name before the list
 * refreshes.
 */
package com.wellarel.views.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellarel.convert.AppUtils;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.MediaMessage;

public class view_search_contact$view_search_contact_Receiver extends BroadcastReceiver {
	private view_search_contact owner = null;
	
	public view_search_contact$view_search_contact_Receiver(view_search_contact search) {
		super();
		owner = search;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		
		long timestamp = AppUtils.parseLong(bundle.getString("id"));
		String path = bundle.getString("path");
		if (AppUtils.getExistingFile(path) == null || owner.contactList == null || owner.contactList.getItems() == null)
			return;
		
		for (int i = 0, count = owner.contactList.getCount(); i < count; i++) {
			// The rename runs only for an item whose timestamp matches; if it fails, the loop
			// keeps looking, and the first successful rename ends the scan.
			if (((MediaMessage) owner.contactList.getItems().get(i)).timestamp == timestamp
					&& AppUtils.renameFile(path, path + "." + StoragePaths.getPngSuffix())) {
				((MediaMessage) owner.contactList.getItems().get(i)).payload = null;
				((MediaMessage) owner.contactList.getItems().get(i)).payload = path + "." + StoragePaths.getPngSuffix();
				owner.contactList.applySettings();
				return;
			}			
		}		
	}
}
