/*
 * Shows one friend's sign posts as a list inside a container activity, with a refresh button in
 * the title bar. The constructor inflates the layout, wires the list, title bar and container
 * listeners, and registers the companion receiver so that broadcast counter updates reach
 * listView. readArguments stores the friend and note ids and starts loading through showDialog.
 * reloadSigns later reruns a load through either the dialog helper's loader or the view's own
 * eventBus. buildMessage turns a PostRecord into a MediaMessage row and caches the subject label
 * and head image on the view, so the first record built decides them for every later row.
 */
package com.wellarel.views.sign;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.AdapterView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.TBlogListView;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FileRecord;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.PostRecord;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FaceHelper;
import com.wellarel.util.FriendListManager;
import com.wellarel.views.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * [名称：朋友的签到页面]
 * 
 */
public final class view_sign_friend_sign extends BaseView {
	
	/**
	 * Registered on the container activity and fed by the friend-sign action, so count broadcasts
	 * reach listView.
	 */
	view_sign_friend_sign$view_sign_friend_sign_Receiver receiver = null;

	
	public view_sign_friend_sign(Context context, Container_Activity container_Activity) {
		super(context, container_Activity);
		inflateLayout(R.layout.view_public_only_list);
		showContent();
		
		
		// The receiver reads owner.listView on every broadcast, so this assignment comes before
		// the registration below.
		listView = (TBlogListView) getContentView().findViewById(R.id.view_public_only_list);
		listView.setOnItemClickListener(itemClickListener);
		getContainer().setFinishListener(loadCallback);
		getContainer().getTitleBar().setRightButtonVisible(true);
		getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_refresh_bg, true);
		getContainer().getTitleBar().setCallback(refreshListener);
		setTitleRes(R.string.view_sign_friend_sign);
		getContainer().getTitleBar().setTitle(
				AppUtils.getStringById(R.string.view_sign_friend_sign));
		
		if (receiver == null) {
			IntentFilter filter = new IntentFilter(
					"wellarel.view_sign_friend_sign.action");
			receiver = new view_sign_friend_sign$view_sign_friend_sign_Receiver(this);
			getContainer().registerReceiver(receiver, filter, AppContext.RECEIVER_PERMISSION, null);
		}
		
		
	}

	/**
	 * Passed with each record's kind to AppUtils.getKindLabel to build the row snippet.
	 */
	List signList = null;
	/**
	 * Filled from the "nid" and "fid" arguments in readArguments, and -1 until then.
	 */
	long noteId = -1;
	long friendId = -1;
	int pageSize = 10;
	TBlogListView listView = null;
	boolean refreshing = false;
	/**
	 * Subject shared by every row: "我" when the first record built belongs to the current user,
	 * otherwise that user's display name.
	 */
	String selfLabel = null;
	/**
	 * Loader for non-refresh reloads in reloadSigns; refresh reloads go through getDialogHelper()
	 * instead.
	 */
	AsyncLoader eventBus = new AsyncLoader();
	List items = new ArrayList();

	static MediaMessage buildMessage(view_sign_friend_sign owner,
			PostRecord record) {
		MediaMessage message = new MediaMessage();
		if (owner.selfLabel == null) {
			if (record.userId == FriendListManager.currentUserId) {
				owner.selfLabel = "我";
			} else {
				owner.selfLabel = FriendRecord.getDisplayName(String
						.valueOf(record.userId));
			}
		}
		message.subject = owner.selfLabel;
		message.address = FaceHelper.toFaceHtml(record.body);
		message.title = com.wellarel.convert.AppUtils.getRelativeTime(record.createTime);
		message.snippet = AppUtils.getKindLabel(owner.signList, record.kind,
				Boolean.valueOf(true));
		// A non-empty remote or local image only sets hasImage; no image path is stored on the row
		// here.
		if (((record.remoteImage != null) && (!"".equals(record.remoteImage)))
				|| ((record.localImage != null) && (!"".equals(record.localImage)))) {
			message.hasImage = true;
		}
		// The slots are 0 peCount, 1 spCount and 2 replyCount, and the receiver overwrites them by
		// index.
		message.imageSizes = new int[] { record.peCount, record.spCount,
				record.replyCount };
		// timestamp holds the record id, which the receiver matches against its sid extra.
		message.timestamp = record.id;
		message.threadId = record.userId;
		message.lastUpdate = record.bindId;

		// "-1" marks that no head image was found for the friend
		if (owner.headUrl == null) {
			String headFile = FileRecord.findNameForUser(String
					.valueOf(record.userId));
			if (!"".equals(headFile)) {
				String headPath = StoragePaths.getCheckedPath(
						FileCategory.UserHead, headFile, true);
				// A head file name whose checked path comes back null also falls back to the "-1"
				// marker.
				if (headPath != null) {
					owner.headUrl = headPath;
				} else {
					owner.headUrl = "-1";
				}
			} else {
				owner.headUrl = "-1";
			}
		}
		// Example: with no head file found, headUrl is "-1" and every row gets the default photo
		// drawable; otherwise every row's payload is the same path string.
		if (owner.headUrl.equals("-1")) {
			message.payload = R.drawable.default_user_photo_enable_small;
		} else {
			message.payload = owner.headUrl;
		}
		return message;
	}

	/**
	 * Puts the same callback in both the callback slot and the listener slot of the loader, each
	 * with a fresh LoadResult carrying the flag, then runs the loader through executeFallback.
	 */
	private static void subscribe(AsyncLoader loader,
			ResultListener reloadCallback, Boolean boolean1) {

		LoadResult reloadData = new LoadResult(boolean1, null);
		loader.setCallbackAndResult(reloadCallback, reloadData);

		reloadData = new LoadResult(boolean1, null);
		loader.setListenerAndResult(reloadCallback, reloadData);
		loader.executeFallback();
	}

	/**
	 * With refresh true, this shows the title-bar spinner and loads through the dialog helper's
	 * loader; with refresh false it loads quietly through eventBus. In both cases results go to
	 * updateListener with the flag in the LoadResult.
	 */
	static void reloadSigns(view_sign_friend_sign owner, boolean refresh) {
		if (refresh) {
			owner.getContainer().getTitleBar().toggleProgress(Boolean.valueOf(true));
			subscribe(owner.getDialogHelper(), owner.updateListener,
					Boolean.valueOf(true));
		} else {
			subscribe(owner.eventBus, owner.updateListener,
					Boolean.valueOf(false));
		}
	}

	private ResultListener refreshListener = new FriendSignPostResultListener(
			this);

	private ProgressListener loadCallback = new FriendSignDestroyListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new FriendSignItemClickListener(
			this);

	ResultListener loadMoreListener = new FriendSignLoadResultListener(this);

	private ResultListener topBarListener = new FriendSignListLoadListener(this);
	
	
	/**
	 * Reads "fid" and "nid" with getLong, so missing keys give 0, and then turns on the spinner
	 * before showDialog starts loading with topBarListener in both listener arguments.
	 */
	public final void readArguments(Bundle args) {
		
		friendId = args.getLong("fid");
		noteId = args.getLong("nid");
		getContainer().getTitleBar().toggleProgress(Boolean.valueOf(true));
		showDialog(this.topBarListener, this.topBarListener);
	}



	/**
	 * Head image path cached by buildMessage: null means not looked up yet, and "-1" means the
	 * lookup found no usable file.
	 */
	String headUrl = null;
	/**
	 * Receives the results of the loads started by reloadSigns.
	 */
	ResultListener updateListener = new FriendSignRefreshListener(this);
	
	

}
