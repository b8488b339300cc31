/*
 * A settings screen that lists account-binding entries, six on/off switches and several action
 * entries. Its package-private fields hold the pending switch values and the current flow (state).
 * SaveSettingsCallback, UpdateCheckCallback and the broadcast receiver all read and write them.
 * The title bar's save button starts SaveSettingsCallback. That callback may set state to myinfo
 * and call submitSettings, whose results go to UpdateCheckCallback. A registered broadcast reloads
 * the switches from the global settings and the current user.
 */
package com.wellarel.views.umore;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.wellarel.R;
import com.wellarel.activity.BaseActivity;
import com.wellarel.controls.Setting_ListView;
import com.wellarel.convert.AllOrNo;
import com.wellarel.convert.MessageType;
import com.wellarel.convert.Visibility;
import com.wellarel.list.model.OptionItemType;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;
import com.wellarel.util.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

public class view_umore_system_more extends BaseActivity
{
	Setting_ListView settingsList;
	
	private view_umore_system_more$view_umore_system_more_Receiver receiver = null;
	private AsyncLoader requester = new AsyncLoader();

	/**
	 * Selects the flow UpdateCheckCallback runs. myinfo uploads privacy settings; any other value
	 * checks for a client update. The flow is reset to checkclient after each version-check
	 * outcome.
	 */
	MoreMode state = MoreMode.checkclient;
	/**
	 * These fields hold the switch values being edited. SaveSettingsCallback compares them with
	 * the stored settings to decide what to write.
	 */
	boolean soundOn = false;
	boolean shockOn = false;
	boolean friendApproved = false;
	boolean showLocation = true;
	boolean showExitDialog = false;
	AllOrNo phoneVisibility = AllOrNo.no;
	/**
	 * Set by each version check. A true check result with a null value here is reported as "no
	 * update".
	 */
	UpdateChecker updateInfo = null;
	
	private ResultListener saveListener = new SaveSettingsCallback(this);
	/**
	 * Callers set state first, since updateCallback reads it to decide what the request means.
	 */
	final void submitSettings()
	{
		requester.setCallback(updateCallback);
        requester.executeFallback();
	}
	/**
	 * The type argument is passed straight to show. Callers in this package use 1 for normal
	 * messages and 4 for the forced-update message.
	 */
	void showMessage(String message, int type)
	{
		getProgressDialog(Boolean.valueOf(false)).setStyle(MessageType.General);
		getProgressDialog(Boolean.valueOf(false)).setMessage(message);
		getProgressDialog(Boolean.valueOf(false)).show(type);
	}
	ResultListener updateCallback = new UpdateCheckCallback(this);
	ResultListener ackCallback = new UpdateAcceptCallback(this);
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pendant_system_more);
		settingsList = (Setting_ListView) findViewById(R.id.view_pendant_system_more_list);
		// Items are added in display order, and number is an id, not the position. For example,
		// the exit-dialog switch has number 12 but sits at position 8. The entries numbered 8 to
		// 11 sit at positions 9 to 12, 13 items in all.
		List<PhoneEntry> allItems = new ArrayList<PhoneEntry>(10);
		PhoneEntry temp0 = new PhoneEntry();
		temp0.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_sinabind);
		temp0.number = 0;
		allItems.add(temp0);
		PhoneEntry temp1 = new PhoneEntry();
		temp1.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_msnbind);
		temp1.number = 1;
		allItems.add(temp1);
		PhoneEntry temp2 = new PhoneEntry();
		temp2.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_qq_bind);
		temp2.number = 2;
		allItems.add(temp2);
		PhoneEntry temp;
		temp = new PhoneEntry();
		temp.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_opensound);
		temp.number = 3;
		temp.kind = OptionItemType.BooleanItem;
		temp.checked = AppContext.soundEnabled;
		soundOn = AppContext.soundEnabled;
		allItems.add(temp);
		temp = new PhoneEntry();
		temp.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_openshock);
		temp.kind = OptionItemType.BooleanItem;
		temp.checked = AppContext.shockEnabled;
		temp.number = 4;
		shockOn = AppContext.shockEnabled;
		allItems.add(temp);
		temp = new PhoneEntry();
		temp.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_andd_firned);
		temp.number = 5;
		temp.kind = OptionItemType.BooleanItem;
		// The friend-approval switch is checked only when the user is loaded and privacy is
		// Visibility.approve. Otherwise both it and friendApproved stay false.
		if (FriendListManager.ensureLoaded(false))
		{
			if (FriendListManager.currentUser.privacy == Visibility.approve)
			{
				temp.checked = true;
				friendApproved = true;
			}
		}
		allItems.add(temp);
		temp = new PhoneEntry();
		temp.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_showphone);
		temp.number = 6;
		temp.kind = OptionItemType.BooleanItem;
		// The show-phone switch defaults to checked and is cleared only when the user's state is
		// AllOrNo.all. In that case phoneVisibility is set to that state; otherwise it keeps
		// AllOrNo.no.
		temp.checked = true;
		if (FriendListManager.ensureLoaded(false))
		{
			if (FriendListManager.currentUser.state == AllOrNo.all)
			{
				temp.checked = false;
				phoneVisibility = FriendListManager.currentUser.state;
			}
		}
		allItems.add(temp);
		temp = new PhoneEntry();
		temp.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_showlocation);
		temp.number = 7;
		temp.kind = OptionItemType.BooleanItem;
		temp.checked = false;
		if (FriendListManager.ensureLoaded(false))
		{
			// With a loaded user, showLocation and the switch both take the user's synced value.
			showLocation = FriendListManager.currentUser.synced;
			temp.checked = showLocation;
		}
		allItems.add(temp);
		temp = new PhoneEntry();
		temp.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_showexitdiao);
		temp.number = 12;
		temp.checked = AppContext.exitDialogEnabled;
		showExitDialog = AppContext.exitDialogEnabled;
		temp.kind = OptionItemType.BooleanItem;
		allItems.add(temp);
		// The remaining four entries have no kind set, so they keep the PhoneEntry default rather
		// than being switches.
		PhoneEntry local;
		local = new PhoneEntry();
		local.number = 8;
		local.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_check_down);
		allItems.add(local);
		local = new PhoneEntry();
		local.number = 9;
		local.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_phonesyhch);
		allItems.add(local);
		local = new PhoneEntry();
		local.number = 10;
		local.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_phroeback);
		allItems.add(local);
		local = new PhoneEntry();
		local.number = 11;
		local.label = AppUtils.getStringById(R.string.view_umore_sytem_more_title_aboutus);
		allItems.add(local);
		// Items are set before the listeners, and rebuildAdapter runs after both so the list is
		// drawn with them in place.
		settingsList.setItems(allItems);
		settingsList.setOnItemClickListener(new SystemMoreItemClickListener(this));
		settingsList.setListener(new SystemMoreSwitchListener(this));
		settingsList.rebuildAdapter();
		setTitleBarMode(true);
		getTitleBar().setRightButtonVisible(true);
        getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
        getTitleBar().setRightTextRes(R.string.top_butoon_save);
        // The save button's result goes to SaveSettingsCallback, which starts the save.
        getTitleBar().setCallback(saveListener);
        addExitMenuItem();
        getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_more));
		// The receiver only gets broadcasts whose senders hold AppContext.RECEIVER_PERMISSION.
		// onDestroy unregisters it.
		if(receiver == null)
		{
			IntentFilter mFilter = new IntentFilter("wellarel.view_umore_system_more.load");
			receiver = new view_umore_system_more$view_umore_system_more_Receiver(this);
			registerReceiver(receiver, mFilter, AppContext.RECEIVER_PERMISSION, null);
		}
		AppContext.app.setOptionsMenu(getOptionsMenu());
	}
	@Override
	protected void onDestroy()
	{
		// receiver is non-null only if onCreate registered it, so unregistering is skipped
		// otherwise.
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			// Menu toggles the options menu and consumes the key.
			getOptionsMenu().toggle(Boolean.valueOf(true));
			ret = true;
			break;
		// Back goes through the app's own navigation, not finish().
		case KeyEvent.KEYCODE_BACK:
			AppContext.app.goBack();
			ret = true;
			break;
		default:
			// All other keys get the default activity handling.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
