/*
 * Loads recommended users of the view's recommendType, preferring the local feed list and falling
 * back to the server when it is empty, then shows them. A fresh result converts records to rows,
 * queues head image loads, sets reachedEnd, and sends the rows with a refresh flag as payload. The
 * other branch fills the list and sets the footer. It then either starts a refresh load or stops
 * the title bar progress.
 */
package com.wellarel.views.search;

import com.wellarel.R;
import com.wellarel.config.ServerApi;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FeedList;
import com.wellarel.store.FileRecord;
import com.wellarel.store.FriendRecord;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

final class RecommendResultListener implements ResultListener {

	private view_search_recommend recommendView;
	
	RecommendResultListener(view_search_recommend me) {
		recommendView=me;
	}

	@Override
	public void onResult(LoadResult results) {
		boolean needRefresh=false;
		if(results!=null && results.fromCache==false){
			// Local records come first, and null is treated as an empty list.
			List<FriendRecord> feeds = new FeedList().getLatest(recommendView.recommendType,true, true);
			if(feeds==null){
				feeds=new ArrayList<FriendRecord>();
			}
			
			// With nothing stored, firstLoad is cleared and the server is asked. The interested
			// and same-city types go through searchUsers, the latter with the current user's city
			// id, and other types go through fetchSystemCommendUsers.
			if(feeds.size()<=0){
				recommendView.firstLoad=false;
				//首次加载都从服务端同步
				ServerApi api=new ServerApi();
				if(recommendView.recommendType==ContactGroup.my_interested || recommendView.recommendType==ContactGroup.intra_city){
					String regionId=null;
					if(recommendView.recommendType==ContactGroup.intra_city){
						regionId=String.valueOf(FriendListManager.currentUser.cityId);
					}
				
					api.searchUsers(String.valueOf(recommendView.pageIndex), recommendView.pageSize,regionId,recommendView.recommendType,feeds,null);
				}else{
					api.fetchSystemCommendUsers(recommendView.recommendType,feeds,recommendView.pageIndex,recommendView.pageSize,-1,true);
				}
			}else{
				// With stored records, the next page index comes from their count, so pageSize
				// must not be zero. For example, 25 records with pageSize 10 give 25/10+2 = 4, and
				// 20 records give 20/10+1 = 3.
				if(recommendView.recommendType!=ContactGroup.new_regist){
					//更新翻页索引
					if((feeds.size()%recommendView.pageSize)>0){
						recommendView.pageIndex=feeds.size()/recommendView.pageSize+2;
					}else{
						recommendView.pageIndex=feeds.size()/recommendView.pageSize+1;
					}
					
					if(recommendView.pageIndex<=1){
						//分页索引至少为2
						recommendView.pageIndex=2;
					}
				}else{
					// new_regist keeps its index and instead asks for a refresh after the rows are
					// shown.
					needRefresh=true;
				}
			}
			
			//转换
			List<MediaMessage> data = new ArrayList<MediaMessage>();
			FileRecord headFile =new FileRecord();
			for(FriendRecord item : feeds){
				MediaMessage mm=view_search_recommend.toListItem(item);
				data.add(mm);
				
				// imageState 2 marks a row whose head image must be loaded.
				if(mm.imageState==2){
					//需要加载头像
					view_search_recommend.cacheFirstHead(recommendView, item.files, item.friendId);
				}
			}
			
			// reachedEnd is set only when firstLoad is false and fewer rows than pageSize came in,
			// for example 6 of 10.
			if(!recommendView.firstLoad){
				if(data.size()<recommendView.pageSize){
					//到达底部
					recommendView.reachedEnd=true;
				}
			}
			
			feeds.clear();
			// needRefresh travels as the payload and the rows as the extra.
			LoadResult cached = new LoadResult(needRefresh, data);
			results.getLoader().setResult(cached);
			results.getLoader().sendResult();
		}else{
			//更新界面列表
			try{
				List<MediaMessage> items = (ArrayList<MediaMessage>)results.getExtra();
				recommendView.userList.setItems(items);
			}catch (Exception e) {
			}
			
			if(recommendView.reachedEnd){
				recommendView.showInfoRes(R.string.view_contact_making_friend_last);
			}
			
			recommendView.userList.showImage = true;		
			recommendView.userList.twoRows=true;
			recommendView.userList.applySettings();
			
			if(recommendView.userList.getCount()<=0){
				recommendView.userList.setFooterText(R.string.view_search_system_search_contact_no_data);
				recommendView.userList.setFooterState(1);
			}else{
				view_search_recommend.showMoreFooter(recommendView);
			}
			
			// A true payload starts loadUsers again with both flags true; otherwise the title bar
			// progress stops here.
			if(results.getPayload()!=null && results.getPayload().getClass()==Boolean.class && (Boolean)results.getPayload()){
				view_search_recommend.loadUsers(recommendView,true,true);
			}else{
				recommendView.getContainer().getTitleBar().toggleProgress(false);
			}
		}
	}

}
