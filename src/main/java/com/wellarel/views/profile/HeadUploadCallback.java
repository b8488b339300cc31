/*
 * Receives the result of the dialog that PhotoEditView opens at construction and loads the current
 * user's head image into the editor. A fresh result does not load anything itself: it works out a
 * head-image file name and hands a new result carrying that name back to the same loader to be
 * sent. Any other result has its extra read as the file name, which is resolved in head-image
 * storage and shown.
 */
package com.wellarel.views.profile;

import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FileRecord;
import com.wellarel.store.ImageSize;
import com.wellarel.util.FriendListManager;

final class HeadUploadCallback implements ResultListener {
  private PhotoEditView view;

  HeadUploadCallback(PhotoEditView photoEditView) {
    view = photoEditView;
  }

  @Override
  public final void onResult(LoadResult result) {
    // A fresh result is answered by resolving the file name, while a result marked as cached
    // already carries the name to load.
    if (result != null && !result.fromCache) {
      String name = "";
      if (FriendListManager.currentUser != null && FriendListManager.currentUser.items != null) {
        name = FileRecord.findNameByType(FriendListManager.currentUser.items, ImageSize.big);
      }
      // "".endsWith(name) is true only for an empty name, so the per-user fallback is used when
      // the current user has no big-image entry.
      if ("".endsWith(name))
        name = FileRecord.findFileName(String.valueOf(FriendListManager.currentUserId), ImageSize.big.toString());
      LoadResult newResult = new LoadResult(null, name);
      result.getLoader().setResult(newResult);
      result.getLoader().sendResult();
      return;
    }
    String name = result.getExtra().toString();
    String path = StoragePaths.getFilePath(FileCategory.UserHead, name);
    // false makes loadPhoto decode the file into a bitmap instead of giving the path to the clip
    // control; the controls are then shown only if the image can scroll.
    view.loadPhoto(path, false);
    view.setControlsVisible(view.clipImage.scrollRange != 0);
  }
}
