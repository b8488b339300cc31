/*
 * Carries out the action chosen on the user-info view in two passes. A non-cached result performs
 * it: an invite goes out by SMS without the server, while add friend, nickname, delete and load go
 * through ServerApi after a login check. A later non-null result with an extra updates the view,
 * from a Boolean for the invite and load paths or a ConfigEntry otherwise.
 */
package com.wellarel.views.contact;

import com.wellarel.R;
import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.contacthelper.ContactHelper;
import com.wellarel.convert.OperationState;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FriendRecord;
import com.wellarel.util.AppUtils;

final class UserInfoResultListener implements ResultListener {
	private view_contact_user_info userInfoView;

	UserInfoResultListener(view_contact_user_info userInfo) {
		userInfoView = userInfo;
	}

	@Override
	public final void onResult(LoadResult result) {
		// Only a non-cached result starts the request; a non-null cached one is the response pass.
		if (result != null && !result.fromCache) {
			if (userInfoView.action == UserInfoAction.invite_friend) {
				// Inviting asks no server: success means the invite SMS went out to the user's
				// number.
				boolean isInvited = ContactHelper.inviteByPhone(
						userInfoView.phoneNumber, AppUtils.getInviteMessage());
				result.getLoader().setResult(
						new LoadResult(null, isInvited));
				result.getLoader().sendResult();
			} else {
				ServerApi serverApi = new ServerApi();
				serverApi.bindTaskQueue(userInfoView.resultListener, result.getLoader());

				// When the login check fails nothing is sent and sendResult is not called.
				if (serverApi.checkLoginState()) {
					if (userInfoView.action == UserInfoAction.addfirend) {
						serverApi.addFriend(String.valueOf(userInfoView.uid));
					} else if (userInfoView.action == UserInfoAction.addnickname) {
						serverApi.updateFriendNickname(userInfoView.uid,
								userInfoView.name, false, false);
					} else if (userInfoView.action == UserInfoAction.delfiend) {
						// The contact-load broadcast goes out only when the delete reports
						// success.
						if(serverApi.deleteFriend(userInfoView.uid))
							userInfoView.sendContactLoadBroadcast();
					} else if (userInfoView.action == UserInfoAction.loaduserinfo
							|| userInfoView.loaded) {
						boolean res = true;
						// Without firstLoad or loaded no fetch happens and res stays true, so the
						// response pass still refills the view from userData.
						if(userInfoView.firstLoad || userInfoView.loaded)
							res = serverApi.fetchUserInfoAndSave(
								String.valueOf(userInfoView.uid), (FriendRecord) userInfoView.userData);
						
						result.getLoader().setResult(new LoadResult(null, res));
						result.getLoader().sendResult();
					}
				}
			}
		} else if (result != null && result.getExtra() != null) {
			// Booleans come from the invite and load branches; any other extra is cast to
			// ConfigEntry.
			if (result.getExtra().getClass() == Boolean.class) {
				if (!userInfoView.loaded
						&& userInfoView.action != UserInfoAction.loaduserinfo) {
					if (userInfoView.action == UserInfoAction.invite_friend) {
						if ((Boolean) result.getExtra()) {

							userInfoView
									.showInfoRes(R.string.view_pendant_invite_phone_invite_success);
						} else {
							userInfoView
									.showInfoRes(R.string.view_pendant_invite_phone_invite_error);
						}
						userInfoView.setTopBarMode(5);

					}
				} else {
					// A reload resets loaded instead of changing the top bar, so the flag holds
					// for one reply only.
					if (!userInfoView.loaded)
						userInfoView.setTopBarMode(2);
					else
						userInfoView.loaded = false;
					// filled after: a user who is no friend gets 加好友 in place of the refresh
					if ((Boolean) result.getExtra()) {
						userInfoView.loadUserInfo();
						userInfoView.fillInfo((FriendRecord) userInfoView.userData, true);
					}
				}
			} else {
				ConfigEntry verify = (ConfigEntry) result.getExtra();

				// approve and error both show verify.name with top bar mode 5; any kind other than
				// these and success is ignored.
				if (verify.kind == OperationState.approve
						|| verify.kind == OperationState.error) {

					userInfoView.setTopBarMode(5);
					userInfoView.showInfo(verify.name);

				} else if (verify.kind == OperationState.success) {
					userInfoView.handleResult(verify, userInfoView.requestListener);
				}
			}

		}
	}
}
