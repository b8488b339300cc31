/*
 * Refreshes the settings screen's switches when its broadcast arrives. It copies the global sound,
 * vibration and exit-dialog flags from AppContext, and the current user's privacy values, into
 * both the list items and the screen's fields. Only then does the next save compare against fresh
 * values.
 */
package com.wellarel.views.umore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellarel.convert.AllOrNo;
import com.wellarel.convert.Visibility;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

public class view_umore_system_more$view_umore_system_more_Receiver extends BroadcastReceiver
{
	private view_umore_system_more $target;

	public view_umore_system_more$view_umore_system_more_Receiver(view_umore_system_more systemMoreView)
	{
		$target = systemMoreView;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// The list built in onCreate has 13 items. At least 12 are required here, since the
			// highest position written is 8. Positions 3 to 8 are the switches; position 8 holds
			// the exit-dialog entry numbered 12.
			if (($target.settingsList != null) && ($target.settingsList.getItems() != null) && ($target.settingsList.getItems().size() >= 12))
			{
				$target.settingsList.getItem(3).checked = AppContext.soundEnabled;
				$target.soundOn = AppContext.soundEnabled;
				$target.settingsList.getItem(4).checked = AppContext.shockEnabled;
				$target.shockOn = AppContext.shockEnabled;
				$target.settingsList.getItem(8).checked = AppContext.exitDialogEnabled;
				$target.showExitDialog = AppContext.exitDialogEnabled;
				// The first call passes true and the second passes false. The user fields are read
				// only if the second call returns true.
				FriendListManager.ensureLoaded(true);
				if (FriendListManager.ensureLoaded(false))
				{
					if (FriendListManager.currentUser.privacy == Visibility.approve)
					{
						$target.settingsList.getItem(5).checked = true;
						$target.friendApproved = true;
					}
					else
					{
						$target.settingsList.getItem(5).checked = false;
						$target.friendApproved = false;
					}
					if (FriendListManager.currentUser.state == AllOrNo.no)
					{
						// The show-phone switch is checked when the state is AllOrNo.no. This is
						// the same mapping onCreate uses.
						$target.settingsList.getItem(6).checked = true;
					}
					else
					{
						$target.settingsList.getItem(6).checked = false;
					}
					// phoneVisibility and showLocation are copied as stored, whatever the switch
					// states above.
					$target.phoneVisibility = FriendListManager.currentUser.state;
					$target.showLocation = FriendListManager.currentUser.synced;
					$target.settingsList.getItem(7).checked = $target.showLocation;
				}
				$target.settingsList.refreshAdapter();
			}
			
		}
		catch (Exception ignored)
		{
		}
	}
}
