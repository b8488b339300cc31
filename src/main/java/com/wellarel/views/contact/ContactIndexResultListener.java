/*
 * Looks up basic user info for the rows in the first group of FriendListManager.groups, in batches
 * of comma-joined ids, and hands each batch's results to copyNamesToCache with a map from id to
 * row index. A non-cached result does this work and then calls sendResult on its loader; a null or
 * cached result only refreshes friendList, and only in mode 0.
 */
package com.wellarel.views.contact;

import com.wellarel.config.ServerApi2;
import com.wellarel.list.model.ContactRow;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ContactIndexResultListener implements ResultListener {

	private view_contact_contact_list contactList;

	ContactIndexResultListener(view_contact_contact_list contact_contact_list) {
		this.contactList = contact_contact_list;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result != null && !result.fromCache) {
			int maxCount = 15;
			int index = 0;
			StringBuilder sb = new StringBuilder();
			
			HashMap positionMap = new HashMap();

			List friendInfo = new ArrayList();
			
			ServerApi2 serverApi = null;
			
			if (FriendListManager.groups != null
					&& FriendListManager.groups.size() > 0) {
				int size = FriendListManager.groups.get(0).items.size();

				for (int i = 0; i < size; i++) {
					ContactRow item = FriendListManager.groups.get(0).items
							.get(i);

					// index counts ids in the current batch; since the test is <= 15, a batch
					// holds 16 ids: rows 0 to 15 go in, row 16 flushes them and opens the next
					// batch with index 1.
					if (index <= maxCount) {
						if (sb.length() > 0)
							sb.append(",");
						
						++index;
						sb.append(item.id);
						positionMap.put(item.id, i);
					} else {
						if(serverApi == null)
							serverApi = new ServerApi2();
							
						serverApi.fetchUserBasicInfo(sb.toString(), friendInfo);
						sb.delete(0, sb.length());

						view_contact_contact_list.copyNamesToCache(positionMap, friendInfo);
						friendInfo.clear();
						positionMap.clear();

						// the current item opens the next batch
						sb.append(item.id);
						positionMap.put(item.id, i);
						index = 1;
					}
				}

				if (index > 0) {
					if(serverApi == null)
						serverApi = new ServerApi2();
					serverApi.fetchUserBasicInfo(sb.toString(), friendInfo);
				
					view_contact_contact_list.copyNamesToCache(positionMap, friendInfo);
					friendInfo.clear();
					positionMap.clear();
				} 
			}
			
			result.getLoader().sendResult();
		} else {
			if (contactList.currentMode == 0)
				contactList.friendList.refresh();
		}
	}
}
