/*
 * Turns a confirm result into the next step of the user info screen, reading its menuMode, dirty,
 * nameChanged and phoneNumber fields. Modes 2 and 6 switch the top bar to mode 4 and set action
 * before showConfirmDialog is called.
 */
package com.wellarel.views.contact;

import com.wellarel.R;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * Dialog confirm handler. Only extra value 2 acts, and what it does depends on the screen state: 2
 * reloads, 1 saves, 3 adds the friend, 6 invites.
 */
final class SaveResultListener implements ResultListener {

	private view_contact_user_info userInfo;

	SaveResultListener(view_contact_user_info userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void onResult(LoadResult result) {
		// A null extra is ignored entirely, and any value other than 2 falls through to default.
		if (result.getExtra() != null) {
			int value = com.wellarel.convert.AppUtils.parseIntOrMinusOne(com.wellarel.convert.AppUtils.toStringOrNull(result.getExtra()));
			switch (value) {
			case 2:
				if (this.userInfo.menuMode == 2) {
					this.userInfo.setTopBarMode(4); // --reloading
					this.userInfo.action = UserInfoAction.loaduserinfo;
					this.userInfo.showConfirmDialog();
				} else if (this.userInfo.menuMode == 1) {
					// With nothing edited, saveName is skipped and success is shown straight away.
					if (this.userInfo.dirty || this.userInfo.nameChanged) {
						this.userInfo.saveName();
					} else {
						this.userInfo.showInfoRes(R.string.save_success);
					}
				} else if (this.userInfo.menuMode == 3) {
					this.userInfo.addFriend();
				} else if (this.userInfo.menuMode == 6) {
					// An empty phone number leaves mode 6 with no step. A null number passes this
					// test, because "".equals(null) is false.
					if (!"".equals(this.userInfo.phoneNumber)) {
						this.userInfo.setTopBarMode(4); // --reloading
						this.userInfo.action = UserInfoAction.invite_friend;
						this.userInfo.showConfirmDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
