/*
 * Serves as a single listener for two flows on the settings screen, chosen by the owner's state.
 * In myinfo state it uploads privacy settings; in any other state it checks for a new client
 * version. A result that is non-null and not from cache starts the work. A null or cached result
 * is treated as the outcome and shown to the user. On a version check the outcome either offers an
 * update dialog, forces the update, or reports that none exists.
 */
package com.wellarel.views.umore;

import com.wellarel.R;
import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.config.ServerApi2;
import com.wellarel.convert.DialogButtons;
import com.wellarel.convert.DownloadStage;
import com.wellarel.convert.OperationState;
import com.wellarel.convert.Visibility;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.UpdateChecker;

final class UpdateCheckCallback implements ResultListener
{
	private view_umore_system_more owner;
	UpdateCheckCallback(view_umore_system_more view)
	{
		this.owner = view;
	}
	@Override
	public final void onResult(LoadResult args)
	{
		LoadResult result = args;
		boolean converted = false;
		if (result != null && result.fromCache == false)
		{
			if (owner.state == MoreMode.myinfo)
			{
				ServerApi api = new ServerApi();
				// Replies from the privacy upload are bound to owner.updateCallback, which is this
				// same class, so their outcome comes back through the else branch below.
				api.bindTaskQueue(owner.updateCallback, result.getLoader());
				// If checkLoginState returns false nothing is sent, and nothing here hides the
				// progress indicator.
				if (api.checkLoginState())
				{
					// This is the inverse of the comparison in SaveSettingsCallback. The
					// friend-approval switch on maps to Visibility.approve; off maps to
					// Visibility.all.
					Visibility friendV = Visibility.all;
					if (owner.friendApproved)
					{
						friendV = Visibility.approve;
					}
					api.updatePrivacySettings(friendV, owner.phoneVisibility, owner.showLocation);
				}
			}
			else
			{
				// Any state other than myinfo, including the initial checkclient, runs a version
				// check.
				owner.state = MoreMode.checkclienting;
				ServerApi2 api2 = new ServerApi2();
				{
					owner.updateInfo = new UpdateChecker();
					// A fresh UpdateChecker is created for each check and given the error stage
					// before checkNewVersion fills it.
					owner.updateInfo.writeStatus(DownloadStage.error);
					LoadResult whatToWrite = new LoadResult(null, api2.checkNewVersion(owner.updateInfo));
					result.getLoader().setListener(owner.updateCallback);
					// The check's return value is sent back through the same loader as the extra
					// of a new LoadResult. On the outcome path that extra is read as a Boolean.
					result.getLoader().setResult(whatToWrite);
					result.getLoader().sendResult();
				}
			}
		}
        else
        {
            if (owner.state == MoreMode.myinfo)
            {
            	 ConfigEntry entry = (ConfigEntry)result.getExtra();
                 // Only a ConfigEntry whose kind is not load ends the save. It hides the progress
                 // and shows entry.name as a message.
                 if (entry.kind != OperationState.load)
                 {
                     owner.getTitleBar().toggleProgress(Boolean.valueOf(false));
                     owner.showMessage(entry.name, 1);
                 }
            }
            else
            {
                // state goes back to checkclient before the outcome is handled, so the next save
                // or check starts from the default flow.
                owner.state = MoreMode.checkclient;
                owner.getTitleBar().toggleProgress(Boolean.valueOf(false));
                converted = (Boolean)result.getExtra();
                if (converted == true)
                {
                    // A true result with no UpdateChecker is still reported as "no update".
                    if (owner.updateInfo != null)
                    {
                        // A forced update skips the confirm dialog: the must-update message is
                        // shown and event 604 (background download) is posted directly.
                        if (owner.updateInfo.enforce)
                        {
                        	owner.showMessage(AppUtils.getStringById(R.string.view_umore_sytem_more_must_update), 4);
                        	AppContext.app.postEvent(604, "true");
                        	return;
                        }
                        owner.getConfirmDialog().setMessage( AppUtils.getStringById(R.string.view_umore_sytem_more_update));
                        owner.getConfirmDialog().setTitle(AppUtils.getStringById(R.string.view_umore_sytem_more_title_check_down));
                        // OK or cancel from the dialog goes to ackCallback.
                        owner.getConfirmDialog().setButtons(DialogButtons.ok_cancel, owner.ackCallback);
                        owner.getConfirmDialog().show();
                    }
                    else
                    {
                        owner.showMessage(AppUtils.getStringById(R.string.view_umore_sytem_more_noupdate), 1);
                    }
                }
                else
                {
                    owner.showMessage(AppUtils.getStringById(R.string.view_umore_sytem_more_noupdate), 1);
                }
            }
        }
	}
}
