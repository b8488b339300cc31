/*
 * Runs the contact search for the view's search text and page, turns each friend record into a
 * list row, and passes the rows on through the loader. A fresh result does the server work. Any
 * other result carries a ConfigEntry whose kind sets the view's loading state, shows the no-data
 * footer on an empty list, or closes the progress dialog. Rows with no local head image get a
 * default drawable and queue a download of the friend's first file.
 */
package com.wellarel.views.search;

import com.wellarel.R;
import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.OperationState;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FileRecord;
import com.wellarel.store.FriendRecord;
import com.wellarel.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class ContactSearchResultListener implements ResultListener {

	private view_search_contact contactView;
	
	ContactSearchResultListener(view_search_contact me) {
		contactView = me;
	}

	@Override
	public void onResult(LoadResult results) {
		// Fresh results run the search, while cached ones are status reports read from the extra.
		if(results!=null&&!results.fromCache){
			getContainerData(results);
		}else{
			ConfigEntry entry=(ConfigEntry)results.getExtra();
			if(entry.kind==OperationState.load){
				contactView.setLoading(true);
			}else if(entry.kind==OperationState.error){
				if(contactView.contactList.getCount()<=0){
					contactView.contactList.setFooterText(R.string.view_search_system_search_contact_no_data);
					contactView.contactList.setFooterState(1);
				}
			}else{
				contactView.getContainer().getProgressDialog(false).cancel();
			}
		}
	}
	
	private void getContainerData(LoadResult results){
		ServerApi api = new ServerApi();
		// Binds the task queue to the view's loadListener and this loader before any server call.
		api.bindTaskQueue(contactView.loadListener, results.getLoader());
		
		// Stops quietly when not logged in or when the search call fails, and nothing is sent to
		// the loader.
		if(!api.checkLoginState()){
			return;
		}
		
		List<FriendRecord> flist = new ArrayList<FriendRecord>();
		if(!api.searchFriends(contactView.searchText, flist, contactView.pageIndex,contactView.pageSize)){
			return;
		}
		//转换
		List<MediaMessage> data = new ArrayList<MediaMessage>();
		if(flist.size()>0){
			for(FriendRecord item : flist){
				MediaMessage mm=new MediaMessage();
				mm.subject=item.nickname;
				// friendId is stored in timestamp, which the item click listener sends as the uid.
				mm.timestamp=item.friendId;
				if(item.region!=null){
					mm.address= item.region.latitude;
				}
				mm.title=AppUtils.getGenderText(item.sex);
				//检查本地头像
				mm.payload=StoragePaths.getUserHeadPath(FileRecord.findNameForUser(String.valueOf(item.friendId)), false);
				// headMissing records the null path before the default drawable replaces it, so a
				// download is queued only for rows that had no local head and at least one file.
				boolean headMissing=mm.payload==null;
				if(mm.payload==null){
					mm.payload=R.drawable.default_user_photo_enable_small;
				}
				data.add(mm);
				if(headMissing){
					//本地不存在，更新头像
					if(item.files!=null && item.files.size()>0){
						contactView.contactService.enqueue(
								"wellarel.view_search_contact.updatahead", 
								new String[]{"id"}, 
								new String[]{String.valueOf(item.friendId)}, 
								"url", 
								"path", 
								((FileRecord)item.files.get(0)).location);
					}
				}
			}
			flist.clear();
		}
		
		// Switches the loader's listener to moreListener before sending, so the converted rows go
		// there instead of back to this listener.
		results.getLoader().setListener(contactView.moreListener);
		LoadResult cached=new LoadResult(null, data);
		results.getLoader().setResult(cached);
		results.getLoader().sendResult();
	}

}
