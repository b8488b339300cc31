/*
 * Handles the result of the settings screen's save button. Only extra code 2 does anything. It
 * stores the sound, vibration and exit-dialog flags. It then either submits changed privacy
 * settings through the owner's update listener or reports success at once. It reads and writes the
 * owner's package-private fields and the static current user in FriendListManager.
 */
package com.wellarel.views.umore;

import com.wellarel.R;
import com.wellarel.convert.Visibility;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.AccountConfig;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;

final class SaveSettingsCallback implements ResultListener
{
	private view_umore_system_more owner;
	SaveSettingsCallback(view_umore_system_more view)
	{
		this.owner = view;
	}
	@Override
	public final void onResult(LoadResult args)
	{
		if (args.getExtra() != null)
        {
			// The extra is converted to a string and then to an int. Any value other than 2,
			// including one that fails to parse, falls through the switch and does nothing.
			int which = com.wellarel.convert.AppUtils.parseIntOrMinusOne(com.wellarel.convert.AppUtils.toStringOrNull(args.getExtra()));
            switch (which)
            {
                case 2:
                    owner.getTitleBar().toggleProgress(Boolean.valueOf(true));
                    // The global AppContext flags are only overwritten when
                    // saveOnlineFlagsWithStatus returns true. Otherwise they keep their old
                    // values, while the owner keeps its edited ones.
                    if (AccountConfig.saveOnlineFlagsWithStatus(owner.soundOn, owner.shockOn, owner.showExitDialog))
                    {
                    	AppContext.soundEnabled = owner.soundOn;
                    	AppContext.shockEnabled = owner.shockOn;
                    	AppContext.exitDialogEnabled = owner.showExitDialog;
                    }
                    boolean change = false;
                    // change is true whenever the saved privacy is not Visibility.all. This
                    // matches friendApproved being true for Visibility.approve, so an unchanged
                    // switch compares equal.
                    change = (FriendListManager.currentUser.privacy == Visibility.all) == false;
                    if (owner.friendApproved != change ||
                    	owner.phoneVisibility != FriendListManager.currentUser.state ||
                        FriendListManager.currentUser.synced != owner.showLocation)
                    {
                        // state must be myinfo before submitSettings runs, because
                        // UpdateCheckCallback picks the privacy-upload path from it. The progress
                        // indicator stays on here and is hidden later by that callback.
                        owner.state = MoreMode.myinfo;
                        owner.submitSettings();
                    }
                    else
                    {
                        owner.showMessage(AppUtils.getStringById(R.string.save_success), 1);
                        owner.getTitleBar().toggleProgress(Boolean.valueOf(false));
                    }
                    break;
            }
        }
      
	}
}
