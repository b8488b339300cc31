/*
 * Runs the contact list activity. onCreate builds the list with a search header and a footer of
 * buttons, wires the title-bar and row listeners, and either starts a load through setMode(0) or
 * shows group 0 of FriendListManager when groups are already cached. The broadcast receiver and
 * the loader callbacks write back into currentMode, contactList and friendList, and refreshTab
 * pushes those into the view. Row taps go through openChatOrDetail or openContactDetail, which
 * start Container_Activity with an EventChildTag that picks the page. FriendListManager.groups is
 * read and edited in place, and collectFriends reads group 0 without checking it.
 */
package com.wellarel.views.contact;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellarel.R;
import com.wellarel.activity.BaseActivity;
import com.wellarel.activity.Container_Activity;
import com.wellarel.contacthelper.PhoneHelper;
import com.wellarel.controls.FriendUserList;
import com.wellarel.convert.MessageType;
import com.wellarel.list.model.ContactRow;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.User;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Contact list screen with three modes chosen from the title bar: 0 shows all contacts, 1 shows
 * only friends, 2 shows the list with its index turned off.
 */
public class view_contact_contact_list extends BaseActivity {
	/**
	 * Created once in onCreate and unregistered in onDestroy.
	 */
	private view_contact_contact_list$view_contact_contact_list_Receiver receiver = null;
	private boolean initialized = false;

	EditText searchInput = null;
	Button clearButton = null;

	/**
	 * Reused across mode changes, because setMode cancels it and then starts it again.
	 */
	private AsyncLoader dataLoader = new AsyncLoader();
	private AsyncLoader pendingLoader = null;

	FriendUserList friendList = null;

	private Button commButton = null;
	private Button moreButton = null;

	private EditText searchField = null;
	/**
	 * Holds 0, 1 or 2 as set by setMode. The receiver and refreshTab both read it.
	 */
	int currentMode = 0;
	private int pendingCount = 0;
	/**
	 * setMode sets this just before it clears non-empty search text, so the text watcher already
	 * sees it as true.
	 */
	Boolean searchCleared = false;

	private ResultListener titleBarListener = new ContactTabResultListener(this);
	private LinearLayout footerLayout = null;
	private LinearLayout headerLayout = null;
	
	/**
	 * Filled by the receiver, and refreshTab(1) passes it to friendList.
	 */
	List contactList = null;
	
	private TextWatcher searchWatcher = new ContactSearchWatcher( this );
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ContactItemLongClickListener( this );
	private View.OnClickListener rowClickListener = new ContactTagClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener( this );
	private ResultListener loadCallback = new ContactIndexResultListener( this );
	private ResultListener contactCallback = new ContactLoadResultListener( this );

	final void showOperateError(){
		showStatus(AppUtils.getStringById(R.string.error_operate),
				MessageType.General);
		
	}

	/**
	 * operatype is 0 for a friend row and 1 otherwise. A null row shows the error status instead.
	 */
	private void openContactDetail(ContactRow row){
		if(row != null){
			Intent intent = new Intent();
			intent.putExtra("uid", row.id);
			if (row.isFriend) {
				intent.putExtra("operatype", 0);
			} else {
				intent.putExtra("operatype", 1);
			}
			intent.putExtra("EventChildTag",EventTag.contact_info.toString());
			intent.setClass(view_contact_contact_list.this,Container_Activity.class);
			ViewFactory.startActivityIntent(intent,this);					
		}else{
			showOperateError();
		}		
	}

	/**
	 * These static bridges let the listener classes in this package reach the private setMode,
	 * openContactDetail and showStatus.
	 */
	static void setMode(view_contact_contact_list activity, int mode) {
		activity.setMode(mode);
	}

	static void openContactDetail(view_contact_contact_list activity, ContactRow row) {
		activity.openContactDetail(row);
	}

	static void showStatus(view_contact_contact_list activity, String msg, MessageType mtype) {
		activity.showStatus(msg, mtype);
	}

	/**
	 * Each call configures the progress dialog returned by getProgressDialog(false), then shows it
	 * with the argument 2.
	 */
	private void showStatus(String msg, MessageType mtype) {
		getProgressDialog(false).setStyle(mtype);
		getProgressDialog(false).setMessage(msg);
		getProgressDialog(false).show(2);
	}

	// Copies updated names onto the cached contact entries, looked up by position first
	static void copyNamesToCache(HashMap positions, List records) {
		// positions maps each friendId to its expected index in group 0, and that index is tried
		// first. For example, id 42 mapped to 3 updates items[3] only when items[3].id is 42.
		// Otherwise the whole list is scanned.
		for (FriendRecord friendRecord : (List<FriendRecord>) records) {
			// The cast and unboxing assume positions has an entry for every record's friendId.
			int index = (Integer) positions.get(friendRecord.friendId);
			// An index outside items skips the id check and falls through to the fallback scan.
			if (FriendListManager.groups != null
					&& index >= 0 && index < FriendListManager.groups.get(0).items.size()
					&& FriendListManager.groups.get(0).items.get(index) != null
					&& FriendListManager.groups.get(0).items.get(index).id == friendRecord.friendId) {
				// The fast path updates the row at that index whether or not it is a friend.
				FriendListManager.groups.get(0).items.get(index).name = friendRecord.displayName;
				FriendListManager.groups.get(0).items.get(index).nickname = friendRecord.nickname;
				continue;
			}
			if (FriendListManager.groups != null && FriendListManager.groups.size() > 0) {
				for (ContactRow row : FriendListManager.groups.get(0).items) {
					// The fallback only updates friend entries and stops at the first match.
					if (row.id == friendRecord.friendId && row.isFriend) {
						row.name = friendRecord.displayName;
						row.nickname = friendRecord.nickname;
						break;
					}
				}
			}
		}
	}

	/**
	 * Tapping a friend clears its unread count and opens the conversation. Any other
	 * contact opens its detail page instead.
	 */
	static void openChatOrDetail(view_contact_contact_list activity, ContactRow row) {
		if (row != null) {
			if (row.isFriend) {
				// The unread count is zeroed before the conversation opens, and the
				// friendList.refresh below repaints the cleared count.
				row.setUnreadCount(0);
				Intent intent = new Intent();
				// For the system contact, the notification tied to the pendant message layout is
				// also cancelled and the intent is marked with kmm.
				if (row.id == FriendRecord.SYSTEM_ID) {
					AppContext.app.cancelNotification(R.layout.view_pendant_message);
					intent.putExtra("kmm", true);
				}
				intent.putExtra("uid", row.id);
				intent.putExtra("username", AppUtils.chooseString(row.name, row.nickname));
				intent.putExtra("EventChildTag", EventTag.contact_talk.toString());
				intent.setClass(activity, Container_Activity.class);
				ViewFactory.startActivityIntent(intent, activity);
				activity.friendList.refresh();
			} else {
				activity.openContactDetail(row);
			}
		} else {
			activity.showOperateError();
		}
	}

	// Collects the friends, keeping the system contact at the top
	static List collectFriends(boolean sort) {
		List list = new ArrayList();
		ContactRow sysRecord = null;
		// Only isFriend rows are kept. The first SYSTEM_ID row is held aside, and any later row
		// with that id is added normally.
		for (ContactRow row : FriendListManager.groups.get(0).items) {
			if (row.isFriend) {
				if (sysRecord == null && row.id == FriendRecord.SYSTEM_ID) {
					sysRecord = row;
					continue;
				}
				list.add(row);
			}
		}
		if (sort) {
			FriendListManager.sortByTime(list);
		}
		// The system row is inserted after sorting, so it always ends up first. For example, rows
		// [A, SYS, B] with sort false give [SYS, A, B].
		if (sysRecord != null) {
			list.add(0, sysRecord);
		}
		return list;
	}

	private void setMode(int mode) {
		// Changing mode empties a non-empty search and hides its clear button, so the new mode
		// starts with an empty search field.
		if (searchInput.getText().length() > 0) {
			searchCleared = true;
			searchInput.getText().clear();
			clearButton.setVisibility(View.GONE);
		}
		currentMode = mode;
		// Mode 2 turns off the index, mode 1 turns on friend filtering and shows the footer, and
		// mode 0 does neither.
		if (currentMode == 2) {
			friendList.setShowImage(false);
		} else {
			friendList.setShowImage(true);
		}

		if (currentMode == 1) {
			friendList.setIgnoreCheck(true);
		} else {
			friendList.setIgnoreCheck(false);
		}
		if (footerLayout != null) {
			if (currentMode == 1) {
				footerLayout.setVisibility(View.VISIBLE);
			} else {
				footerLayout.setVisibility(View.GONE);
			}
		}

		// The running load is cancelled before it restarts, and contactCallback is registered for
		// both of its listener slots.
		dataLoader.cancel();
		dataLoader.setListeners(contactCallback, contactCallback);
		dataLoader.executeFallback();
	}

	/**
	 * Mode 0 only repaints, and mode 1 swaps in contactList and then repaints. Any other value n
	 * repaints only when currentMode equals n minus 1, so refreshTab(2) repaints only while mode 1
	 * is active. Exceptions raised here are swallowed.
	 */
	public final void refreshTab(int mode) {
		if (friendList != null) {
			try {
				if (mode == 0) {
					friendList.refresh();
				} else if (mode == 1) {
					friendList.setItems(contactList);
					friendList.refresh();
				} else if (currentMode == mode - 1) {
					friendList.refresh();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_expand_group_list);
		friendList = (FriendUserList) this
				.findViewById(R.id.view_expand_group_list_list);
		friendList.setOnItemClickListener(itemClickListener);
		friendList.setOnItemLongClickListener(itemLongClickListener);
		friendList.setClickListener(rowClickListener);
		friendList.setItemsCanFocus(true);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout headerRoot = (LinearLayout) inflater.inflate(
				R.layout.view_contact_list_header, null);
		// The header and footer are attached here, before the branch below sets any items.
		this.friendList.addHeaderView(headerRoot, null, true);
		headerLayout = (LinearLayout) headerRoot
				.findViewById(R.id.view_contact_list_header_layout);

		searchInput = (EditText) headerLayout
				.findViewById(R.id.view_contact_list_seach_input);
		searchInput.setFocusable(true);
		clearButton = (Button) headerLayout
				.findViewById(R.id.view_contact_list_header_clear);
		clearButton.setFocusable(true);

		clearButton.setOnClickListener(new SearchClearClickListener(this));

		searchInput.addTextChangedListener(searchWatcher);

		LinearLayout footerView = (LinearLayout) inflater.inflate(
				R.layout.view_contact_list_footer, null);
		// setMode keeps this footer visible only in mode 1.
		this.friendList.addFooterView(footerView, null, true);
		footerLayout = (LinearLayout) footerView
				.findViewById(R.id.view_contact_list_footer);
		commButton = (Button) footerLayout
				.findViewById(R.id.view_contact_list_footer_comm);
		commButton.setFocusable(true);
		commButton.setOnClickListener(new InviteClickListener(this));

		View moreView = footerLayout
				.findViewById(R.id.view_contact_list_footer_more);
		moreView.setFocusable(true);

		moreView.setOnClickListener(new MayKnowClickListener(this));
		addExitMenuItem();
		setTitleBarMode(true);
		getTitleBar().setGroupButtonsVisible(true);
		getTitleBar().setMiddleButtonVisible(true);
		getTitleBar().setGroupButtonTexts(R.string.title_bar_contact_all, R.string.title_bar_contact_know);
		Button midButton = (Button) getTitleBar().findViewById(R.id.top_bar_group_midd_btn);
		midButton.setText(R.string.title_bar_contact_friend);
		getTitleBar().setCallback(titleBarListener);

		// With no cached groups, the user id is looked up from the device subscriber id while it
		// is still -1, and only a positive result is stored. setMode(0) then starts the first
		// load.
		if (FriendListManager.groups == null) {
			if(FriendListManager.currentUserId == -1){
			  User user = new User();
			  Long userId = user.findIdByDeviceId(PhoneHelper.getDeviceSubscriberId());
			  if(userId > 0){
				  FriendListManager.currentUserId = userId;
			  }
			}
			
            setMode(0);

		} else {
			friendList
					.setItems(FriendListManager.groups.get(0).items);
			friendList.refresh();
		}
		
		// Sends action tag "6" to the main tab action each time the screen is created.
		Intent i = new Intent("wellarel.MainTabActivity.action");
		Bundle bundle = new Bundle();
		bundle.putString("action_tag", "6");
		
		i.putExtras(bundle);
		AppContext.app.sendBroadcast(i);
		
		// The receiver permission is passed as the broadcast permission, so only senders holding
		// it reach onReceive.
		if (receiver == null) {
			IntentFilter filter = new IntentFilter(
					"wellarel.view_contact_contact_list.loadcontact");
			receiver = new view_contact_contact_list$view_contact_contact_list_Receiver(this);
			registerReceiver(receiver, filter, AppContext.RECEIVER_PERMISSION, null);
		}
		AppContext.app.setOptionsMenu(getOptionsMenu());
	}

	@Override
	protected void onDestroy() {
		// This pairs with the single registration in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {

		// Menu toggles the options menu and Back defers to the app's goBack. Both consume the key,
		// and other keys go to the superclass.
		case KeyEvent.KEYCODE_MENU:
			getOptionsMenu().toggle(true);
			result = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			AppContext.app.goBack();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
