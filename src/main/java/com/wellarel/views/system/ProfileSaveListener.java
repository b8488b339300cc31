/*
 * Saves the edited nickname in two passes through the same loader callback. On a result that is
 * not from cache, it calls ServerApi.updateProfile with a User holding owner.bodyText and hands
 * the Boolean outcome back to the loader. On a cached result, that Boolean decides between success
 * and error. Success stores the name, reloads friend data, broadcasts a profile refresh and closes
 * the view; failure shows an error and re-enables the save button.
 */
package com.wellarel.views.system;

import android.content.Intent;

import com.wellarel.R;
import com.wellarel.config.ServerApi;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.User;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;

final class ProfileSaveListener implements ResultListener {

	private SystemEditView owner;
	
	ProfileSaveListener(SystemEditView target){
		owner = target;
	}
	
	@Override
	public final void onResult(LoadResult result) {
		// A null result is ignored.
		if (result == null)
		{
			return;
		}
		if (result.fromCache)
		{
			// The save button is disabled while the outcome is handled, and only the failure
			// branch turns it back on.
			owner.getContainer().getTitleBar().rightButton.setEnabled(false);
		
			
			if ((Boolean)result.getExtra())
			{
				owner.getContainer().getTitleBar().rightButton.setEnabled(false);
		
				owner.showInfo(AppUtils.getStringById(R.string.view_profile_user_info_save));
				User.updateName(owner.bodyText); // 已设置昵称: 资料页不再提示
				FriendListManager.initData(true, true);
				
				// Tells listeners for the profile-info loader action to refresh, passing an
				// action_tag of "0".
				Intent intent = new Intent("wellarel.view_profile_user_info.loader");
				intent.putExtra("action_tag", "0");
				AppContext.app.sendBroadcast(intent);
				
				// The back-key listener is cleared before the view closes with close(false).
				owner.getContainer().setBackKeyListener(null);
				owner.getContainer().close(false);
			}
			else
			{
				owner.showInfo(AppUtils.getStringById(R.string.view_profile_user_info_error));
				owner.getContainer().getTitleBar().rightButton.setEnabled(true);
			}
		}
		else
		{
			ServerApi serverApi = new ServerApi();
			
			
			User profileUser = new User();
		
			profileUser.name = owner.bodyText;
			
			// The server's Boolean reply becomes the extra of a new LoadResult, which the loader
			// stores and then sends.
			Boolean returnValue =  serverApi.updateProfile(profileUser, true);
			LoadResult loadResult = new LoadResult(null, returnValue);
			
			result.getLoader().setResult(loadResult);
			
			result.getLoader().sendResult();
		}
	}

}
