/*
 * Searches users with the making-friend view's parameters and shows each page. A fresh result
 * checks login, asks the server for page pageIndex plus one, converts the records, and sends them
 * through the loader. The other branch either handles an error status or shows the rows, updates
 * the footer, and advances pageIndex.
 */
package com.wellarel.views.search;

import com.wellarel.R;
import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.OperationState;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FriendRecord;

import java.util.ArrayList;
import java.util.List;

final class MakingFriendSearchListener implements ResultListener {

	private view_search_making_friend makingFriendView;
	
	MakingFriendSearchListener(view_search_making_friend view_search_making_friend) {
		makingFriendView=view_search_making_friend;
	}

	@Override
	public void onResult(LoadResult results) {
		if(results!=null && results.fromCache==false){
				//未登录则不查询
				ServerApi api=new ServerApi();
				// Binds the task queue to the view's moreListener and this loader before any
				// server call.
				api.bindTaskQueue(makingFriendView.moreListener, results.getLoader());

				if(api.checkLoginState()==false){
					return;
				}					
				ArrayList<FriendRecord> friendsdata = new ArrayList<FriendRecord>();		
				ContactGroup moreType;
					
				moreType=ContactGroup.search_users;
				String regionId="";

				// The request asks for pageIndex + 1, for example page 3 when pageIndex is 2, and
				// pageIndex moves only after the rows are shown. A failed call returns without
				// sending anything.
				if(!api.searchUsers(String.valueOf(makingFriendView.pageIndex+1),makingFriendView.pageSize, regionId, moreType, friendsdata, makingFriendView.searchParams)){
					return;
				}
								
				List<MediaMessage> data=view_search_making_friend.convertFeeds(makingFriendView, friendsdata);
				
				LoadResult cached = new LoadResult(null, data);
				results.getLoader().setResult(cached);
				results.getLoader().sendResult();		
		}else{
			// Status reports arrive as a ConfigEntry extra, matched by class name. Only an error
			// clears the loading flags, and any ConfigEntry ends here without touching the list.
			if(results.getExtra()!=null && ConfigEntry.class.getName().equals(results.getExtra().getClass().getName())){
				ConfigEntry entry=(ConfigEntry)results.getExtra();
				if(entry.kind==OperationState.error){
					makingFriendView.isLoading = false;
					makingFriendView.setLoading(false);
					makingFriendView.getContainer().getTitleBar().toggleProgress(false);
				}
				return;
			}
			
			makingFriendView.setLoading(false);
			makingFriendView.getContainer().getTitleBar().toggleProgress(false);
			
			view_search_making_friend.showUsers(makingFriendView, (ArrayList<MediaMessage>)results.getExtra());
			if(makingFriendView.userList.getCount()<=0){
				makingFriendView.userList.setFooterText(R.string.view_search_system_search_contact_no_data);
				makingFriendView.userList.setFooterState(1);
			}else{
				makingFriendView.showMoreFooter();
			}
			
			// Once reachedEnd is set, the index stays put and a last-page message is shown.
			if(makingFriendView.reachedEnd){
				makingFriendView.showInfoRes(R.string.view_contact_making_friend_last);
			}else{
				makingFriendView.pageIndex+=1;
			}
			
			makingFriendView.isLoading = false;
		}
	}

}
