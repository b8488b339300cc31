/*
 * Routes clicks on the parts of one sign list item to their actions by switching on the clicked
 * view's id. Profile, image and reply-count clicks build an Intent for Container_Activity, and its
 * EventChildTag extra picks the screen to show. Replying, reloading, praising, stamping and
 * deleting go through static helpers of the item class or through the item's confirmation dialog.
 */
package com.wellarel.views.sign;

import android.content.Intent;
import android.view.View;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.store.ActionType;
import com.wellarel.store.PostRecord;
import com.wellarel.util.FriendListManager;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

final class SignItemClickListener implements View.OnClickListener {
  final view_sign_sign_item item;

  SignItemClickListener(view_sign_sign_item item) {
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    // This is set before the switch, so every click clears the flag, including clicks on ids that
    // match no case and branches that return early.
    this.item.enabled = false;
    view_sign_sign_item signItem = this.item;
    switch (view.getId()) {
        case R.id.detail_tblog_user_head:
        case R.id.detail_tblog_user_profile:
          // A click on the current user's own head or profile, or on an item without sign info,
          // does nothing more.
          if (this.item.signInfo != null && this.item.signInfo.userId != FriendListManager.currentUserId) {
            Intent intent = new Intent();
            intent.putExtra("uid", this.item.signInfo.userId);
            intent.putExtra("EventChildTag", EventTag.contact_info.toString());
            intent.putExtra("operatype", 0);
            intent.setClass(signItem.getAppContext(), Container_Activity.class);
            ViewFactory.startActivityIntent(intent, signItem.getContext());
            return;
          }
          break;
        case R.id.detail_tblog_image:
          // Without a positive sign id and sign info, an empty-item error is shown; with both but
          // no local image name, the click does nothing.
          if ((this.item.signId > 0L) && (this.item.signInfo != null)) {
            if ((this.item.signInfo.localImage != null) && (!"".equals(this.item.signInfo.localImage))) {
              String sdcardPicUrl;
              Intent intent = new Intent();
              // Type 0 makes ImageViewerView enable zooming and read the save extra as its save
              // folder.
              intent.putExtra("type", 0);
              intent.putExtra("save", StoragePaths.getDirectory(FileCategory.Customize));
              intent.putExtra("EventChildTag", EventTag.system_image_opera.toString());
              // A local big image, when StoragePaths resolves one, is preferred (urltype 1);
              // otherwise the remote large url from remoteImage is used (urltype 0).
              if ((sdcardPicUrl = StoragePaths.getSignImagePath(item.signInfo.localImage, ImageSize.Big)) != null) {
                intent.putExtra("url", sdcardPicUrl);
                intent.putExtra("urltype", 1);
              } else if ((this.item.signInfo.remoteImage != null) && (!"".equals(this.item.signInfo.remoteImage))) {
                intent.putExtra("url", PostRecord.toLargeUrl(this.item.signInfo.remoteImage));
                intent.putExtra("urltype", 0);
              }
              // When neither a local big image nor a remote image is found, the viewer still
              // starts, but without url or urltype extras.
              intent.setClass(signItem.getAppContext(), Container_Activity.class);
              ViewFactory.startActivityIntent(intent, signItem.getContext());
            }
          } else {
            signItem.showErrorRes(R.string.view_sign_sign_item_empty);
            return;
          }
        break;
        case R.id.detail_tblog_comm_count:
          if ((signItem.signId > 0L) && (signItem.signInfo != null)) {
            Intent intent = new Intent();
            // The reply list screen gets the sign id under the sid extra.
            intent.putExtra("sid", signItem.signId);
            intent.putExtra("EventChildTag", EventTag.sign_reply_list.toString());
            intent.setClass(signItem.getAppContext(), Container_Activity.class);
            ViewFactory.startActivityIntent(intent, signItem.getContext());
          } else {
            signItem.showErrorRes(R.string.view_sign_sign_item_empty);
          }
        break;
        case R.id.detail_tblog_Comment:
          view_sign_sign_item.openReply(item);
          break;
        case R.id.detail_tblog_Reload:
          view_sign_sign_item.requestMove(signItem);
          break;
        case R.id.detail_tblog_assemble:
          view_sign_sign_item.rate(signItem, ActionType.praise);
          break;
        case R.id.detail_tblog_tread:
          view_sign_sign_item.rate(signItem, ActionType.stamp);
          break;
        case R.id.detail_tblog_delete:
          // Deletion waits for confirmation; the callback gets this listener, whose item field
          // leads back to the sign item.
          item.showPickDialog(R.string.view_detail_tblog_delete_sure, new SignDeleteConfirmCallback(this));
        break;
    }
  }
}
