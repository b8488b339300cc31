/*
 * Loads a page of recommended users for the search recommend view, then applies that page to the
 * view. A result with fromCache false makes onResult gather FriendRecord entries, taken from the
 * local FeedList store for the new_regist type or otherwise from ServerApi. It converts them to
 * MediaMessage items and hands them back through the loader's setResult and sendResult. Any other
 * non-null result is treated as an outcome: a ConfigEntry extra is a status report that updates
 * the progress indicator and footer, while a list extra is added to userList. The view's
 * refreshing, pageIndex, reachedEnd and requesting fields are shared state read and changed here.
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
import com.wellarel.store.FeedList;
import com.wellarel.store.FileRecord;
import com.wellarel.store.FriendRecord;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐人列表联系人装载接口
 *
 */
final class RecommendLoadCallback implements ResultListener {
	/** 推荐人列表 **/
	private view_search_recommend recommendView = null;

	/**
	 * 初始化
	 * 
	 * @param recommend 推荐人列表
	 */
	RecommendLoadCallback(view_search_recommend recommend) {
		recommendView = recommend;
	}

	@Override
	public final void onResult(final LoadResult result) {
		// Only results with fromCache false start a load; a null result skips both branches and
		// does nothing.
		if (result != null && !result.fromCache) {
			List<FriendRecord> records = new ArrayList<FriendRecord>();
			boolean get = false;
			long seq_id = -1;
			// For new_regist the paging key is a timestamp: the first item's when refreshing, the
			// last item's otherwise; an empty list forces refreshing on and leaves seq_id at -1.
			if (recommendView.recommendType == ContactGroup.new_regist) {
				FeedList feedlist = new FeedList();
				if (recommendView.userList.getCount() > 0) {
					if (recommendView.refreshing) {
						seq_id = recommendView.userList.getItem(0).timestamp;
					} else {
						seq_id = recommendView.userList.getItem(
								recommendView.userList.getCount() - 1).timestamp;
					}
				} else {
					recommendView.refreshing = true;
				}
				// Any non-empty answer from the local store sets get, so the server is not asked.
				records = feedlist.getOlderThan(recommendView.recommendType, true, true, seq_id, recommendView.refreshing);
				if (records == null)
					records = new ArrayList<FriendRecord>();
				if (records != null && records.size() > 0)
					get = true;
			} 
			// Reached for every type except new_regist, and for new_regist when the local store
			// returned nothing.
			if (!get) {
				ServerApi api = new ServerApi();
				api.bindTaskQueue(recommendView.scrollListener, result.getLoader());
				// Without a login the method returns without handing any result to the loader.
				if (!api.checkLoginState())
					return;
				if (recommendView.recommendType == ContactGroup.my_interested || recommendView.recommendType == ContactGroup.intra_city) {
					// Pages sent to the server are pageIndex + 1; intra_city also passes the
					// current user's cityId as text, while my_interested passes null.
					get = api.searchUsers("" + (recommendView.pageIndex + 1), recommendView.pageSize,
							recommendView.recommendType == ContactGroup.intra_city? "" + FriendListManager.currentUser.cityId : null, 
									recommendView.recommendType, records, null);
				} else {
					get = api.fetchSystemCommendUsers(recommendView.recommendType, records,
							recommendView.pageIndex + 1, recommendView.pageSize, seq_id, recommendView.refreshing);
				}
			}
			
			if (get) {
				List<MediaMessage> messages = new ArrayList<MediaMessage>();
				new FileRecord();
				for (FriendRecord record : records) {					
					MediaMessage message = view_search_recommend.toListItem(record);
					messages.add(message);

					// Items with imageState 2 get their first head image cached right away from
					// the record's files.
					if (message.imageState == 2) {
						view_search_recommend.cacheFirstHead(recommendView, record.files, record.friendId);					
					}
				}
				
				// Only new_regist carries the incoming payload forward, and the delivery branch
				// later reads it as a Boolean.
				LoadResult external = new LoadResult(recommendView.recommendType == ContactGroup.new_regist ? result.getPayload() : null, messages);
				result.getLoader().setResult(external);
				result.getLoader().sendResult();
				return;
			} 
		} else if (result != null) {
			// The extra's class name is compared exactly, so a subclass of ConfigEntry does not
			// take this branch.
			if (result.getExtra() != null && ConfigEntry.class.getName().equals(result.getExtra().getClass().getName())) {
				ConfigEntry config = (ConfigEntry) result.getExtra();
				// Status reports of kind load are ignored entirely.
				if (config.kind == OperationState.load) {
					return;
				}
				
				// For new_regist a refresh only hides the progress indicator while paging only
				// shows the more footer; other types do both.
				if (recommendView.recommendType == ContactGroup.new_regist) {
					// ServerApi 的状态结果不带 payload；refreshing 记着同一个刷新标志
					if (recommendView.refreshing) {
						recommendView.getContainer().getTitleBar().toggleProgress(false);
					} else {
						view_search_recommend.showMoreFooter(recommendView);
					}
					return;
				} else {
					recommendView.getContainer().getTitleBar().toggleProgress(false);
					view_search_recommend.showMoreFooter(recommendView);
				}
			} else {
				//应该更新界面，1、显示底部加载
				Boolean needRetry = true;
				if (recommendView.recommendType == ContactGroup.new_regist) {
					// For new_regist the payload is cast to Boolean; true hides progress and
					// suppresses the more footer.
					if (((Boolean) result.getPayload())) {
						recommendView.getContainer().getTitleBar().toggleProgress(false);
						needRetry = false;
					}
				} else {
					recommendView.getContainer().getTitleBar().toggleProgress(false);
				}
				
				recommendView.getContainer().getTitleBar().toggleProgress(false);
				List<MediaMessage> extra = (ArrayList<MediaMessage>) result.getExtra();
				if (extra != null) {
					int index = -1;				
					// New items go in at index 0 only when new_regist is refreshing; otherwise
					// index -1 is passed.
					if (recommendView.recommendType == ContactGroup.new_regist && recommendView.refreshing) {
						index = 0;
					}
					for (MediaMessage item : extra) {
						recommendView.userList.addItem(item, index, false);										
					}
					// If the list is still empty after adding, the no-data footer is shown in
					// state 1 instead of the more footer.
					if (recommendView.userList.getCount() <= 0) {
						recommendView.userList.setFooterText(R.string.view_search_system_search_contact_no_data);
						recommendView.userList.setFooterState(1);
					} else if (needRetry) {
						view_search_recommend.showMoreFooter(recommendView);
					}
				}
				
				recommendView.userList.applySettings();								
				// pageIndex advances after each delivered page, so the next request asks for the
				// following page.
				recommendView.pageIndex = recommendView.pageIndex + 1;
				if (recommendView.reachedEnd) {
					recommendView.showInfoRes(R.string.view_contact_making_friend_last);
				}
			}
			
			// Clearing requesting lets the view start another load; the ignored load-kind status
			// returns before this point.
			recommendView.requesting = false;
		}

		
	}	
}
