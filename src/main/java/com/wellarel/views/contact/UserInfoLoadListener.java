/*
 * Drives the loading of the user info screen through the result's loader. A result not marked
 * fromCache looks up stored data by operateType, decides whether an online update is due and sends
 * a result back through the loader. A cached result binds the stored data to the screen, and a
 * true Boolean extra on it starts the server request. Types 0 and 2 work with FriendRecord, and
 * type 1 works with a local Contact.
 */
package com.wellarel.views.contact;

import com.wellarel.R;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.Contact;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FriendRecord;
import com.wellarel.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 *  Class defined to allow a callback mechanism for the stages involved in displaying the UserInfo 
*/
final class UserInfoLoadListener implements ResultListener {

	private view_contact_user_info userInfo;

	UserInfoLoadListener(view_contact_user_info userInfo) {
		this.userInfo = userInfo;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onResult(LoadResult result) {
		// A null result or one marked fromCache takes the binding branch below.
		if (result != null && result.fromCache == false) {
			boolean updateOnline = false;
			// Type 0 reads the friend record by uid, while type 2 keeps the userData already set
			// on the screen.
			if (this.userInfo.operateType == 0 || this.userInfo.operateType == 2) {
				if (this.userInfo.operateType == 0) {
					this.userInfo.userData = new FriendRecord().queryFirst(String.valueOf(this.userInfo.uid), false, ContactGroup.None, false);
				}
				// Only non-friend records are checked for age. An empty updateTime forces an
				// update, an unparseable one skips it, and a parsed one triggers an update once
				// more than one whole day has passed.
				if (this.userInfo.userData != null && ((FriendRecord) this.userInfo.userData).group != ContactGroup.friend) {
					if (((FriendRecord) this.userInfo.userData).updateTime == null || "".equals(((FriendRecord) this.userInfo.userData).updateTime)) {
						updateOnline = true;
					} else {
						Date lastUpdated = com.wellarel.convert.AppUtils.parseDate(((FriendRecord) this.userInfo.userData).updateTime);
						if (lastUpdated == null) {
							updateOnline = false;
						} else {
							// Integer division gives whole days. For example, 47 hours gives 1 day
							// and no update, while 49 hours gives 2 days and an update.
							long days = (com.wellarel.convert.AppUtils.currentTimeMillis() - lastUpdated.getTime()) / (1000l * 60l * 60l * 24l);
							if (days > 1) {
								// --time to update!!
								updateOnline = true;
							}
						}
					}
				}
				// With no stored contact, a true result is delivered and the record is read through
				// loadUserInfo; the result is sent again below and asks for the user from the server.
				if (this.userInfo.userData == null) {
					result.getLoader().setResult(new LoadResult(true, null));
					result.getLoader().sendResult();
					this.userInfo.loadUserInfo();
					updateOnline = true;
				}
			} else if (this.userInfo.operateType == 1) {
				// Type 1 reads a local contact by uid. If none exists, a placeholder Contact with
				// the phone number as name and memo is used, so the binding branch gets a Contact.
				Contact contact = new Contact();
				this.userInfo.userData = Contact.findById(Long.valueOf(this.userInfo.uid));
				if (this.userInfo.userData == null) {
					contact.memo = this.userInfo.phoneNumber;
					contact.name = this.userInfo.phoneNumber;
					this.userInfo.userData = contact;
				}
			}
			// Types 0 and 2 set a new result carrying updateOnline. Type 1 sends without setting a
			// new one.
			if (this.userInfo.operateType != 1) {
				LoadResult actionResult = new LoadResult(null, updateOnline);
				result.getLoader().setResult(actionResult);
			}
			result.getLoader().sendResult();
		} else {
			if (this.userInfo.userData != null) {
				if (this.userInfo.operateType == 0) {
					// Class names are compared exactly, so a subclass of FriendRecord is not
					// bound.
					if (FriendRecord.class.getName().equals(this.userInfo.userData.getClass().getName())) {
						// --just bind quick and show
						this.userInfo.fillInfo((FriendRecord) this.userInfo.userData, true);
					}
				} else if (this.userInfo.operateType == 2) {
					if (FriendRecord.class.getName().equals(this.userInfo.userData.getClass().getName())) {
						// --just bind quick and show
						this.userInfo.fillInfo((FriendRecord) this.userInfo.userData, true);
						// After binding, type 2 also stops the title bar progress and hides its
						// right button.
						this.userInfo.getContainer().getTitleBar().toggleProgress(false);
						this.userInfo.getContainer().getTitleBar().setRightButtonVisible(false);
					}
				} else if (this.userInfo.operateType == 1) {
					if (Contact.class.getName().equals(this.userInfo.userData.getClass().getName())) {
						this.userInfo.updateLayout(ContactGroup.local_contact);
						Contact contact = (Contact) this.userInfo.userData;
						if (contact != null) {
							this.userInfo.setName(AppUtils.chooseString(contact.name, contact.info));
							// Each non-blank Contact field adds one text entry, up to nine. phone
							// ends as the last non-blank field in this order, so a contact with
							// both phone and memo filled shows its memo.
							this.userInfo.itemList = new ArrayList<>(9);
							String phone = "";
							if (!Contact.isBlank(contact.company)) {
								this.userInfo.itemList.add(view_contact_user_info.createTextEntry(contact.company));
								phone = contact.company;
							}
							if (!Contact.isBlank(contact.city)) {
								this.userInfo.itemList.add(view_contact_user_info.createTextEntry(contact.city));
								phone = contact.city;
							}
							if (!Contact.isBlank(contact.phone)) {
								this.userInfo.itemList.add(view_contact_user_info.createTextEntry(contact.phone));
								phone = contact.phone;
							}
							if (!Contact.isBlank(contact.school)) {
								this.userInfo.itemList.add(view_contact_user_info.createTextEntry(contact.school));
								phone = contact.school;
							}
							if (!Contact.isBlank(contact.job)) {
								this.userInfo.itemList.add(view_contact_user_info.createTextEntry(contact.job));
								phone = contact.job;
							}
							if (!Contact.isBlank(contact.hometown)) {
								this.userInfo.itemList.add(view_contact_user_info.createTextEntry(contact.hometown));
								phone = contact.hometown;
							}
							if (!Contact.isBlank(contact.nickname)) {
								this.userInfo.itemList.add(view_contact_user_info.createTextEntry(contact.nickname));
								phone = contact.nickname;
							}
							if (!Contact.isBlank(contact.province)) {
								this.userInfo.itemList.add(view_contact_user_info.createTextEntry(contact.province));
								phone = contact.province;
							}
							if (!Contact.isBlank(contact.memo)) {
								this.userInfo.itemList.add(view_contact_user_info.createTextEntry(contact.memo));
								phone = contact.memo;
							}
							this.userInfo.showPhone(phone);
							this.userInfo.setTopBarTitle(AppUtils.chooseString(contact.name, contact.info));
							this.userInfo.setHeadImage("", false);
							// Top bar mode 6 is set only when some field gave a value, and
							// SaveResultListener handles that mode with its invite step.
							if (!Contact.isBlank(phone)) {
								this.userInfo.setTopBarMode(6); // --invite
								// friend
							}
						}
					}
				}
				// A true Boolean extra sets firstLoad and starts the loaduserinfo action through
				// showConfirmDialog. A non-Boolean extra would fail the cast.
				if (result.getExtra() != null) {
					if ((Boolean) result.getExtra()) {
						this.userInfo.firstLoad = true;
						this.userInfo.action = UserInfoAction.loaduserinfo;
						this.userInfo.showConfirmDialog();
					}
				}
			} else {
				// With no userData, a Boolean payload only stops the progress indicator, while any
				// other payload also shows the search error.
				if (result.getPayload() != null && result.getPayload().getClass() == Boolean.class) {
					this.userInfo.getContainer().getTitleBar().setProgressState(false, false);
				} else {
					this.userInfo.getContainer().getTitleBar().setProgressState(false, false);
					this.userInfo.showErrorRes(R.string.view_contact_user_info_seacher_error);
				}
			}
		}
	}
}
