/*
 * Activity that lists sign posts with paging. onCreate builds the list and title bar, starts the
 * first load on loadDispatcher with refreshListener, and registers the companion receiver, which
 * onDestroy unregisters. fetchSigns queries a page of PostRecords using two things: the createTime
 * of the first or last row, and idList, the comma-joined ids already fetched. It converts each
 * record to a MediaMessage row, and appendSigns adds those rows to the list. refreshSigns,
 * restartLoading and resetPaging drive three AsyncLoaders and the paging state they share.
 */
package com.wellarel.views.sign;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.R;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;
import com.wellarel.activity.BaseActivity;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.TBlogListView;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FileRecord;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.PostRecord;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FaceHelper;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class view_sign_my_sign extends BaseActivity {
	private view_sign_my_sign$view_sign_my_sign_Receiver receiver = null;


	TBlogListView listView = null;
	/**
	 * Passed with each record's kind to AppUtils.getKindLabel to build the row snippet.
	 */
	List userList = null;
	boolean hasMore = false;
	HashMap headCache = new HashMap();
	/**
	 * Comma-joined ids of every row built since the last resetPaging, for example "12,15,20";
	 * fetchSigns sends it to queryList and then appends the new ids.
	 */
	StringBuilder idList = new StringBuilder();
	/**
	 * Run by restartLoading with loadMoreCallback.
	 */
	AsyncLoader initDispatcher = new AsyncLoader();
	/**
	 * Runs the first load from onCreate and the refresh=true loads from refreshSigns.
	 */
	AsyncLoader loadDispatcher = new AsyncLoader();
	/**
	 * Runs the refresh=false loads from refreshSigns.
	 */
	AsyncLoader refreshDispatcher = new AsyncLoader();
	
	/**
	 * Builds rows for the next page without touching the list, and returns null when the query
	 * finds nothing.
	 */
	List fetchSigns(boolean refresh, boolean fromBottom) {

		String timeStr = "";

		new PostRecord();

		// A cursor is taken only when the list has rows and listMode equals signType: fromBottom
		// uses row 0's createTime, otherwise the last row's.
		if ((this.listView.getItems() != null) && (this.listView.getCount() > 0)
				&& (this.listMode == this.signType)) {
			if (fromBottom) {
				timeStr = com.wellarel.convert.AppUtils.toStringOrNull(this.listView.getItem(0).extraA);
			} else {
				timeStr = com.wellarel.convert.AppUtils.toStringOrNull(this.listView.getItem(this.listView
								.getCount() - 1).extraA);
			}
		}
		// With no cursor the query is forced to fromBottom true and refresh false, whatever the
		// caller asked for.
		if ((timeStr == null) || ("".equals(timeStr))) {
			fromBottom = true;
			refresh = false;
		}

		String idListText = this.idList.toString();
		// Collapses a doubled comma, so "3,,7" becomes "3,7"; a doubled comma at index 0 is left
		// as it is.
		if ((idListText != null) && (idListText.indexOf(",,") > 0)) {
			idListText = idListText.replace(",,", ",");
		}
		// Returns at most pageSize records, filtered by signType and by the id list.
		List foundItems =  PostRecord.queryList(timeStr, refresh, fromBottom, pageSize,
				this.signType, idListText);
		if ((foundItems != null) && (foundItems.size() > 0)) {
			List newList  = new ArrayList();

			for (PostRecord curSign : (List<PostRecord>)foundItems) {
				MediaMessage curMessage = new MediaMessage();
				if (curSign.userId == FriendListManager.currentUserId) {
					curMessage.subject = "我";
				} else {
					curMessage.subject = FriendRecord.getDisplayName(String
							.valueOf(curSign.userId));
				}
				curMessage.address = FaceHelper.toFaceHtml(curSign.body);
				curMessage.title = com.wellarel.convert.AppUtils.getRelativeTime(curSign.createTime);
				curMessage.snippet = AppUtils.getKindLabel(this.userList,
						curSign.kind, true);
				// The image path is the small local copy, or else the big one; with neither, a
				// non-empty remote image still sets hasImage but leaves imageUrl unset.
				if (((curSign.remoteImage != null) && (!"".equals(curSign.remoteImage)))
						|| ((curSign.localImage != null) && (!"".equals(curSign.localImage)))) {
					String imagePath = StoragePaths.getSignImagePath(curSign.localImage, ImageSize.Small);

					if (imagePath == null) {
						imagePath = StoragePaths.getSignImagePath(curSign.localImage, ImageSize.Big);
					}
					if (imagePath != null) {
						curMessage.imageUrl = imagePath;
						curMessage.hasImage = true;
					} else if ((curSign.remoteImage != null)
							&& (!"".equals(curSign.remoteImage))) {
						curMessage.hasImage = true;
					}

				}
				curMessage.imageSizes = new int[] { curSign.peCount, curSign.spCount,
						curSign.replyCount };
				// extraA keeps createTime so that the next fetchSigns call can use it as the
				// paging cursor.
				curMessage.extraA = curSign.createTime;
				curMessage.timestamp = curSign.id;
				curMessage.threadId = curSign.userId;
				curMessage.lastUpdate = curSign.bindId;

				if (this.headCache.containsKey(String.valueOf(curSign.userId))) {
					curMessage.payload = this.headCache.get(curSign.userId);
				} else {
					String headFile = FileRecord.findNameForUser(String
							.valueOf(curSign.userId));
					if (!"".equals(headFile)) {
						headFile = StoragePaths.getCheckedPath(
								FileCategory.UserHead, headFile, true);
						if (headFile != null) {
							curMessage.payload = headFile;
						}
					}
					// Records the checked path, null when the check fails, or the name exactly as
					// findNameForUser returned it.
					this.headCache.put(curSign.userId, headFile);
				}
				// Any row still without a head path gets the default photo drawable.
				if (curMessage.payload == null) {
					curMessage.payload = R.drawable.default_user_photo_enable_small;
				}
				newList.add(curMessage);
				// Commas go only between ids, so the first id starts the string without one.
				if (this.idList.length() > 0) {
					this.idList.append(",");
				}
				this.idList.append(curSign.id);
			}
			return newList;
		}
		return null;
	}

	/**
	 * Clears the paging state so the next fetch starts over: pageSize goes back to 10, idList is
	 * emptied and hasMore becomes false.
	 */
	static void resetPaging(view_sign_my_sign owner) {
		owner.pageSize = 10;
		owner.idList.delete(0, owner.idList.length());
		owner.hasMore = false;
	}

	/**
	 * A negative position means the list's selected row is used. That row's timestamp, which holds
	 * the sign id, is sent as "sid" to Container_Activity with the sign_item tag. A missing row
	 * shows the error_operate message instead.
	 */
	static void openSign(view_sign_my_sign owner, int position) {
		int index = position < 0 ? owner.listView.getSelectedPosition() : position;
		MediaMessage message = owner.listView.getItem(index);
		if (message != null) {
			Intent intent = new Intent();
			intent.putExtra("sid", message.timestamp);
			intent.putExtra("EventChildTag", EventTag.sign_item.toString());
			intent.setClass(owner, Container_Activity.class);
			ViewFactory.startActivityIntent(intent, owner);
		} else {
			owner.getProgressDialog(false).setMessage(
					AppUtils.getStringById(R.string.error_operate));
			owner.getProgressDialog(false).show(1);
		}
	}

	/**
	 * Does nothing while visible is false. With refresh true it shows the spinner and uses
	 * loadDispatcher; with refresh false it uses refreshDispatcher. Both give updateCallback the
	 * flag as the LoadResult.
	 */
	static void refreshSigns(view_sign_my_sign owner, boolean refresh) {
		if (owner.visible) {
			if (refresh) {
				owner.getTitleBar().toggleProgress(Boolean.valueOf(true));
				owner.loadDispatcher.setCallbackAndResult(owner.updateCallback,
						new LoadResult(Boolean.valueOf(refresh), null));
				owner.loadDispatcher.setListenerAndResult(owner.updateCallback,
						new LoadResult(Boolean.valueOf(refresh), null));
				owner.loadDispatcher.executeFallback();
			} else {
				owner.refreshDispatcher.setCallbackAndResult(owner.updateCallback,
						new LoadResult(Boolean.valueOf(refresh), null));
				owner.refreshDispatcher.setListenerAndResult(owner.updateCallback,
						new LoadResult(Boolean.valueOf(refresh), null));
				owner.refreshDispatcher.executeFallback();
			}
		}
	}

	/**
	 * Cancels all three loaders first, then runs initDispatcher with loadMoreCallback in both of
	 * its listener slots.
	 */
	static void restartLoading(view_sign_my_sign owner) {
		owner.initDispatcher.cancel();
		owner.loadDispatcher.cancel();
		owner.refreshDispatcher.cancel();
		owner.initDispatcher.setListeners(owner.loadMoreCallback,
				owner.loadMoreCallback);
		owner.initDispatcher.executeFallback();
	}

	/**
	 * Fetches with refresh and fromBottom both true, which starts from row 0's createTime, and
	 * adds each row without redrawing. The adapter is notified once at the end, and only when
	 * refreshCount is true; refreshCount must not be null because it is unboxed.
	 */
	protected final void appendSigns(Boolean refreshCount) {
		List foundItems = fetchSigns(true, true);
		if ((foundItems != null) && (foundItems.size() > 0)) {
			for (MediaMessage msg : (List<MediaMessage>)foundItems) {
				this.listView.addItem(msg, false);
			}
			if (refreshCount) {
				this.listView.notifyAdapterChanged();
			}
		}
	}

	private ResultListener topBarListener = new MySignActionCallback(this);
	
	
	private View.OnClickListener addClickListener = new MySignContactClickListener(
			this);
	/**
	 * Passed to queryList and compared with listMode. The receiver acts on tags "1" and "8" only
	 * when this is 1, and on tag "9" only when it is not 0.
	 */
	int signType = 0;
	/**
	 * fetchSigns uses the current rows as a paging cursor only while listMode equals signType.
	 */
	int listMode = 0;
	private AdapterView.OnItemClickListener itemClickListener = new MySignItemSelectListener(
			this);

	int pageSize = 10;

	private ResultListener refreshListener = new MySignInitCallback(this);

	private ResultListener scrollListener = new MySignRetryCallback(this);

	ResultListener loadMoreCallback = new MySignRefreshCallback(this);

	ResultListener updateCallback = new MySignLoadCallback(this);

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_sign_my_sign);
		listView = (TBlogListView) findViewById(R.id.view_sign_my_sign_list);
		listView.setOnItemClickListener(this.itemClickListener);
		listView.setFooterClickListener(addClickListener);
		listView.setLoadMoreListener(this.scrollListener);
		// The list starts with an empty item list and load-more turned on, before the adapter is
		// rebuilt.
		listView.setItems(new ArrayList());
		listView.canLoadMore = true;
		listView.rebuildAdapter();
		getTitleBar().setLeftButtonVisible(true);
		getTitleBar().setRightButtonVisible(true);
		getTitleBar().setLeftBackground(R.drawable.top_bar_add_tblog_bg, true);
		getTitleBar().setRightBackground(R.drawable.top_bar_refresh_bg, true);
		getTitleBar().setGroupButtonsVisible(Boolean.valueOf(true));
		getTitleBar().setGroupButtonTexts(R.string.title_bar_sign_all,
				R.string.title_bar_sign_me);
		getTitleBar().setCallback(topBarListener);
		addExitMenuItem();
		this.getTitleBar().toggleProgress(Boolean.valueOf(true));

		AsyncLoader loader = this.loadDispatcher;

		ResultListener reloadCallback = this.refreshListener;
		ResultListener reloadDataCallback = this.refreshListener;

		// refreshListener fills both listener slots of loadDispatcher for the first load.
		loader.setListeners(reloadCallback, reloadDataCallback);

		loader.executeFallback();
		if (receiver == null) {
			IntentFilter filter = new IntentFilter(
					"wellarel.view_sign_my_sign.action");
			receiver = new view_sign_my_sign$view_sign_my_sign_Receiver(this);
			// Passing AppContext.RECEIVER_PERMISSION means only senders that hold that permission
			// reach this receiver.
			registerReceiver(receiver, filter, AppContext.RECEIVER_PERMISSION, null);
		}
		AppContext.app.setOptionsMenu(getOptionsMenu());
	}

	@Override
	protected void onDestroy() {

		// Unregisters only if onCreate got as far as registering.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		super.onDestroy();
	}
	
	/**
	 * refreshSigns does nothing while this is false.
	 */
	boolean visible = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back exits the whole app; menu opens the custom options menu.
		case KeyEvent.KEYCODE_BACK:
			AppContext.app.exit();
			return true;
		case KeyEvent.KEYCODE_MENU:
			this.getOptionsMenu().toggle(Boolean.valueOf(true));
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
