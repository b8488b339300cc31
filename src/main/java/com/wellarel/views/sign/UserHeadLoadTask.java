/*
 * Moves a downloaded user head file into the user-head folder off the UI thread, points every
 * matching reply at it, then refreshes the reply list on the UI thread. The second parameter is a
 * Bundle with uid, name and path entries.
 */
package com.wellarel.views.sign;

import android.os.AsyncTask;
import android.os.Bundle;

import com.wellarel.convert.AppUtils;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;

final class UserHeadLoadTask extends AsyncTask {
  private view_sign_sign_reply_list$view_sign_sign_reply_Receiver receiver;

  UserHeadLoadTask(view_sign_sign_reply_list$view_sign_sign_reply_Receiver receiver) {
    this.receiver = receiver;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    Bundle bundle = null;
    ((Integer)params[0]).intValue();
    if (params[1] != null)
      bundle = (Bundle) params[1];
    if (receiver.owner.replyList.getItems() != null) {
      long uid = AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(bundle.get("uid")));
      String sQueryString = bundle.getString("name");
      String strNewFile = StoragePaths.getFilePath(FileCategory.UserHead, sQueryString);
      String sResultPath = bundle.getString("path");
      // Payloads change only if the rename succeeds, but the list is refreshed in either case.
      if (AppUtils.renameFile(sResultPath, strNewFile)) {
        for(int i = 0; i < receiver.owner.replyList.getCount(); ++i) {
          // Each reply is matched on threadId against the parsed uid.
          if (receiver.owner.replyList.getItem(i).threadId == uid) {
            receiver.owner.replyList.getItem(i).payload = StoragePaths.getUserHeadPath(bundle.getString("name"), false);
          }
        }
      }
    }
    return 1;
  }

  @Override
  protected final void onPostExecute(Object object) {
    receiver.owner.replyList.notifyAdapterChanged();
    cancel(false);
    System.gc();
  }
}
