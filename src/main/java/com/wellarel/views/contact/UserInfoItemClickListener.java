/*
 * Sends each list row click to the user info screen given at construction, which holds all the
 * state used. The click's parent, view, position and id are never read.
 */
package com.wellarel.views.contact;

import android.view.View;
import android.widget.AdapterView;

/**
 * Any row click opens the friend's signs regardless of position.
 */
final class UserInfoItemClickListener implements AdapterView.OnItemClickListener {
  private view_contact_user_info userInfo;

  UserInfoItemClickListener(view_contact_user_info userInfo) {
    this.userInfo = userInfo;
  }

  @Override
  public final void onItemClick(AdapterView parent,
                                View view,
                                int position,
                                long id) {

	  userInfo.openSignFriend();
  }
}
