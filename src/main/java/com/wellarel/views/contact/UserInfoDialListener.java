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
	  // The destroyed branch passes the number to the screen instead of dialing directly.
	  if(userInfo.destroyed){
		  view_contact_user_info.access$500(userInfo, value.name);
	  }else{
		  PhoneHelper.dial(value.name);
	  }
  }
}
