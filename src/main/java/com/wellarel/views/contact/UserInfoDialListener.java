package com.wellarel.views.contact;

import com.wellarel.list.model.NamedValue;
import com.wellarel.contacthelper.PhoneHelper;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class UserInfoDialListener implements ResultListener {
  private view_contact_user_info userInfo;

  UserInfoDialListener(view_contact_user_info userInfo) {
    this.userInfo = userInfo;
  }

  @Override
  public final void onResult(LoadResult res) {
	  // The payload's name field holds the number to dial.
	  NamedValue value = (NamedValue) res.getPayload();
	  // With the SMS flag set the number opens the SMS screen instead of being dialed.
	  if(userInfo.showFlag){
		  userInfo.openSmsView(value.name);
	  }else{
		  PhoneHelper.dial(value.name);
	  }
  }
}
