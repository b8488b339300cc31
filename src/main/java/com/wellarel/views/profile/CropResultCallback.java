/*
 * Handles the photo editor's title-bar save callback, which PhotoEditView registers through
 * setCallback. Only a result whose extra reads as 2 saves the crop: the cropped bitmap is written
 * to a temp file named for a small head image, its path is stored on the view, and the view's
 * dialog helper is started with cropListener. A null extra, any other value or an invalid bitmap
 * does nothing.
 */
package com.wellarel.views.profile;

import android.graphics.Bitmap;

import com.wellarel.R;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BitmapUtil;

final class CropResultCallback implements ResultListener {
  private PhotoEditView view;

  CropResultCallback(PhotoEditView photoEditView) {
    view = photoEditView;
  }

  @Override
  public final void onResult(LoadResult result) {
    if (result.getExtra() != null) {
      // The extra is turned into text and parsed as a number, and every value other than 2 falls
      // to default and returns.
      switch (com.wellarel.convert.AppUtils.parseIntOrMinusOne(com.wellarel.convert.AppUtils.toStringOrNull(result.getExtra()))) {
      default:
        return;

      case 2:
        // With cropping off there is nothing to save, so an information message is shown instead.
        if (!view.clipImage.cropEnabled) {
          view.showInfoRes(R.string.view_profile_user_picture_set_pic);
          return;
        }

        Bitmap bitmap = view.clipImage.getCroppedBitmap();
        if (BitmapUtil.isInvalid(bitmap))
          return;

        String name = StoragePaths.headFileName(ImageSize.Small);
        String path = StoragePaths.getFilePath(FileCategory.Temp, name);
        // The view keeps the path and the save button is re-enabled only when the write succeeds;
        // a failed write falls through to the error message.
        if (AppUtils.saveBitmap(bitmap, path, 90)) {
          view.avatarPath = path;
          view.getDialogHelper().setListeners(view.cropListener, view.cropListener);
          view.getDialogHelper().executeFallback();
          view.getContainer().getTitleBar().rightButton.setEnabled(true);
          return;
        }
        view.showErrorRes(R.string.view_profile_user_picture_save_error);
      }
    }
  }
}
