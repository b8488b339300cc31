/*
 * Shows a paged list of recommended users whose kind is a ContactGroup read from the bundle given
 * to setupFromBundle. The constructor builds the list, the title refresh button and the head-image
 * receiver. setupFromBundle picks the title, clears cached rows of that kind and starts the first
 * load through a dialog. Later loads go through loadUsers, which chooses between a refresh path on
 * requestQueue and a paging path on the dialog helper; registerListener wires up both paths.
 * toListItem turns each FriendRecord into a row and prefers a local head image, while
 * cacheFirstHead queues a download whose broadcast the nested receiver uses to swap in the new
 * image.
 */
package com.wellarel.views.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.config.AsyncSender;
import com.wellarel.controls.ImageTitleList;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.FeedList;
import com.wellarel.store.FileRecord;
import com.wellarel.store.ImageSize;
import com.wellarel.store.Region;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

import java.util.Iterator;
import java.util.List;

public final class view_search_recommend extends BaseView {
	/**
	 * Registered once, in the constructor, for the recommend head-image action.
	 */
	view_search_recommend_Receiver headReceiver = null;
	public int pageSize = 20;
	public int pageIndex = 1;
	/**
	 * Cleared by loadUsers at the start of each load.
	 */
	boolean isLoading = false;
	boolean reachedEnd = false;
	/**
	 * Records whether the current load was started as a refresh.
	 */
	boolean refreshing = false;
	private ProgressListener loadListener = new RecommendLifecycleListener(this);
	private ResultListener topBarListener = new RecommendSendListener(this);
	ImageTitleList userList = null;
	/**
	 * Stays commend_users until setupFromBundle reads the type.
	 */
	ContactGroup   recommendType = ContactGroup.commend_users;
	/**
	 * Created only in setupFromBundle, for new_regist; loadUsers uses it on the refresh path.
	 */
	AsyncLoader requestQueue = null;
	AsyncSender imageDownloader = null;
	/**
	 * cityLabel and sexLabel are loaded once, in the constructor.
	 */
	private String cityLabel = "";
	private String sexLabel = "";
	private String placeholderText = "";
	private AdapterView.OnItemClickListener itemClickListener = new RecommendItemClickListener(
			this);

	public view_search_recommend(Context context,
			Container_Activity parent) {
		super(context, parent);
		// 加载界面
		this.inflateLayout(R.layout.view_public_imagetitlelist_only_list);
		// 现实界面
		this.showContent();
		// 加载位置信息
		this.cityLabel = AppUtils
				.getStringById(R.string.view_contact_making_friend_city_in);
		// 加载性别
		this.sexLabel = AppUtils
				.getStringById(R.string.view_contact_making_friend_sex);
		// 获得userList控件
		this.userList = (ImageTitleList) this.getContentView().findViewById(
				R.id.view_public_imagetitlelist_only_list);
		this.userList.setOnItemClickListener(this.itemClickListener);
		// 分页回调
		this.userList.setResultListener(this.moreListener);
		this.getContainer().setFinishListener(this.loadListener);
		// 设置标题刷新
		this.getContainer().getTitleBar().setRightButtonVisible(true);
		// The right title button works as a refresh button here; topBarListener handles its
		// clicks.
		this.getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_refresh_bg, true);
		this.getContainer().getTitleBar().setCallback(this.topBarListener);
		// Senders of this action must hold AppContext.RECEIVER_PERMISSION.
		if (this.headReceiver == null) {
			IntentFilter intf = new IntentFilter(
					"wellarel.view_search_recommend.head");
			this.headReceiver =  new view_search_recommend_Receiver(this);
			this.getContainer().registerReceiver(this.headReceiver, intf, AppContext.RECEIVER_PERMISSION, null);
		}
	}

	/**
	 * 将用户数据转换为列表项，头像优先使用本地缓存
	 */
	static MediaMessage toListItem(FriendRecord feed) {
		MediaMessage item = new MediaMessage();
		// chooseString picks the subject from the display name and the nickname.
		item.subject = AppUtils.chooseString(feed.displayName, feed.nickname);
		if (feed.cityId > 0) {
			// Only a positive city id yields a region path for the title.
			item.title = Region.parentPath(String.valueOf(feed.cityId));
		}
		item.address = AppUtils.toDisplayText(feed.remark);
		if (feed.school != null) {
			item.imageUrl = feed.school;
		}
		item.payload = null;
		// When the record carries no files, they are looked up by user id and stored back on the
		// record, so later callers see them.
		if (feed.files == null || feed.files.size() <= 0) {
			feed.files = FileRecord.queryByUser(String.valueOf(feed.friendId));
		}
		List files = feed.files;
		// imageState starts at 3; a file without a local path sets it to 2 and the loop moves on,
		// and the first file with a local path ends the loop. Files [A missing, B local] end with
		// B's path and state 1; no files leave 3, and all missing leave 2, both with the default
		// drawable.
		item.imageState = 3;
		String path;
		if (files != null && files.size() > 0) {
			path = null;
			for (FileRecord file : (List<FileRecord>) files) {
				path = StoragePaths.getUserHeadPath(file.fileName, false);
				if (path == null) {
					item.imageState = 2;
					continue;
				}
				break;
			}
		} else {
			path = null;
		}
		if (path != null) {
			item.payload = path;
			item.imageState = 1;
		} else {
			item.payload = R.drawable.default_user_photo_enable_small;
		}
		// The friend id is kept in timestamp so the receiver can find this row.
		item.timestamp = feed.friendId;
		return item;
	}

	private static void registerListener(AsyncLoader queue,
			ResultListener listener, Boolean result) {
		// Both listener slots get the same listener and a LoadResult carrying the flag, true for
		// refresh and false for paging, before the queue runs.
		queue.setCallbackAndResult(listener, new LoadResult(result, null));
		queue.setListenerAndResult(listener, new LoadResult(result, null));
		queue.executeFallback();
	}

	/**
	 * 显示“更多”
	 */
	static void showMoreFooter(view_search_recommend view) {
		// The more text is set only when the footer is in state 0; in every case the state becomes
		// 2.
		if (view.userList.getFooterState() == 0) {
			view.userList.setFooterText(R.string.view_text_more);
		}
		view.userList.setFooterState(2);
	}

	/**
	 * 下载第一个头像文件
	 */
	static void cacheFirstHead(view_search_recommend view, List list, long clientId) {
		// Only the first file of the list is queued, even when there are several.
		if (list != null && list.size() > 0) {
			Iterator iterator = list.iterator();
			if (iterator.hasNext()) {
				FileRecord file = (FileRecord) iterator.next();
				if (view.imageDownloader == null) {
					view.imageDownloader = new AsyncSender(view.getAppContext());
				}
				// The receiver reads back the id and name extras given here.
				view.imageDownloader.enqueue("wellarel.view_search_recommend.head",
						new String[] { "id", "name" },
						new String[] { String.valueOf(clientId), file.fileName }, "url", "path", file.location);
			}
		}
	}

	/**
	 * 加载推荐用户；已到最后一页且非强制时只提示
	 */
	static void loadUsers(view_search_recommend view, boolean force, boolean refresh) {
		// Unless force is set, having reached the end only shows the last-page notice.
		if (!force && view.reachedEnd) {
			view.showInfoRes(R.string.view_contact_making_friend_last);
		} else {
			view.refreshing = refresh;
			view.isLoading = false;
			// Types other than new_regist allow one request at a time through requesting;
			// new_regist loads are neither blocked by it nor set it.
			if (view.recommendType != ContactGroup.new_regist) {
				if (view.requesting) {
					return;
				}
				view.requesting = true;
			}
			// A refresh runs on requestQueue with result true and always shows title progress;
			// paging runs on the dialog helper with false and shows progress only for types other
			// than new_regist.
			if (refresh) {
				registerListener(view.requestQueue, view.scrollListener, Boolean.valueOf(true));
				view.getContainer().getTitleBar().toggleProgress(true);
			} else {
				if (view.recommendType != ContactGroup.new_regist) {
					view.getContainer().getTitleBar().toggleProgress(true);
				}
				registerListener(view.getDialogHelper(), view.scrollListener, Boolean.valueOf(false));
			}
		}
	}

	public final void setupFromBundle(Bundle bundle) {
		// A missing type key falls back to commend_users.
		this.recommendType = ContactGroup.fromCode(bundle.getInt("type",
				ContactGroup.commend_users.getCode()));
		// Each known type sets its own title; intra_city also sets the tip text above the list,
		// and new_regist also gets its own request queue.
		if(this.recommendType == ContactGroup.my_interested){
			this.getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_search_recommand_contact_intery));
		}else if(this.recommendType == ContactGroup.new_regist){
			this.requestQueue = new AsyncLoader();
			this.getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.view_contact_list_footer_new_regist));
		}else if(this.recommendType == ContactGroup.intra_city) {
			this.getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.view_contact_making_friend_title));
			((TextView)this.getContentView().findViewById(R.id.view_public_imagetitlelist_only_list_tip)).setText(R.string.view_contact_making_firned_intra_city);
		}else if(this.recommendType == ContactGroup.may_know){
			this.getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.view_contact_add_contact_know_users));
		}else if(this.recommendType == ContactGroup.commend_users){
			this.getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_search_recommand_contact));
		}
	
		// Cached rows of the chosen type are deleted so the first load starts fresh; new_regist
		// keeps its cache.
		if(recommendType != ContactGroup.new_regist){
			//清空该类型的缓存数据
			new FeedList();
			FeedList.deleteByType(recommendType);
		}		
		// The first load runs through a dialog handled by firstLoadListener.
		this.getContainer().getTitleBar().toggleProgress(true);
		// 第一次加载数据
		showDialog(firstLoadListener, firstLoadListener);
	}

	private ResultListener firstLoadListener = new RecommendResultListener(this);
	boolean firstLoad = true; 
	/**
	 * In-flight guard checked and set by loadUsers for types other than new_regist.
	 */
	boolean requesting = false;

	/**
	 * Passed as the listener for loads that loadUsers starts on either path.
	 */
	ResultListener scrollListener = new RecommendLoadCallback(this);
	private ResultListener moreListener = new RecommendRefreshCallback(this);

	/**
	 * 推荐用户头像下载广播
	 */
	public static class view_search_recommend_Receiver extends BroadcastReceiver {
		private view_search_recommend recommendView;

		public view_search_recommend_Receiver(view_search_recommend view){
			recommendView = view;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// There is no action check here; the filter registered in the constructor limits which
			// broadcasts arrive.
			view_search_recommend commendView = this.recommendView;
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				if(commendView.userList != null){
					String fileName = bundle.getString("name");
					// The target path is built from the file name in the recommend image location,
					// and the downloaded file is then moved there.
					String newFile = StoragePaths.getFilePath(FileCategory.SystemRecommendImage, fileName);
					long clientId = com.wellarel.convert.AppUtils.parseLong(bundle.getString("id"));
					String itemFile = bundle.getString("path");
					boolean result = com.wellarel.convert.AppUtils.renameFile(itemFile, newFile);
					// The list is updated only if both the move and the stored file-name update
					// succeed.
					if (result&&FileRecord.updateFileName(fileName,com.wellarel.convert.AppUtils.parseLong(bundle.getString("id")),ImageSize.small)) {
						int count = commendView.userList.getCount();
						for(int i = 0;i<count;i++){
							// The first row whose timestamp equals the user id gets the new path
							// and state 1, the list redraws, and the search stops.
							if(commendView.userList.getItem(i).timestamp == clientId){
								commendView.userList.getItem(i).payload = newFile;
								commendView.userList.getItem(i).imageState = 1;
								commendView.userList.applySettings();
								return;
							}
						}
					}
				}
			}

		}
	}
}
