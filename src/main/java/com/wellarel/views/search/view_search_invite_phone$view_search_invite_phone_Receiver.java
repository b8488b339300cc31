/*
 * Handles the result broadcast of a phone invite. On success it drops the selected contacts from
 * the invite list and shows a success message; otherwise it shows an error.
 */
package com.wellarel.views.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellarel.R;
import com.wellarel.controls.ImageTitleList;
import com.wellarel.convert.AppUtils;

import java.util.List;

public class view_search_invite_phone$view_search_invite_phone_Receiver extends BroadcastReceiver {
	private view_search_invite_phone owner = null;
	public view_search_invite_phone$view_search_invite_phone_Receiver(view_search_invite_phone phone) {
		super();
		owner = phone;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("wellarel.view_search_invite_phone.message".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;
			
			boolean success = AppUtils.isTrueString(bundle.getString("status"));
			// A null contact list also takes the error branch, even when the status is true.
			if (success && owner.contactList != null) {
				ImageTitleList list = owner.contactList;
				List<Integer> lst = list.getSelectedPositions();
				if (lst != null) {
					// Removal goes from the last selected position back, so when positions are
					// ascending the earlier indices stay valid; for example, with [1, 3], item 3
					// is removed first, then item 1.
					for (int i = lst.size() -1; i>= 0; i-- ) {
						list.removeItem(lst.get(i));
					}
				}
				owner.showInfoRes(R.string.view_pendant_invite_phone_invite_success);
			} else {
				owner.showErrorRes(R.string.view_pendant_invite_phone_invite_error);
			}
		}
	}

}
