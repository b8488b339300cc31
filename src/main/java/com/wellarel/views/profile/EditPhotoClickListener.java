/*
 * Rotates the editor's clip image when either rotate button is pressed, passing true for the left
 * button and false for the right, and does nothing while the clip image is null.
 */
package com.wellarel.views.profile;

import android.view.View;

import com.wellarel.R;

final class EditPhotoClickListener implements View.OnClickListener {
  private PhotoEditView view;

  EditPhotoClickListener(PhotoEditView photoEditView) {
    view = photoEditView;
  }

  @Override
  public final void onClick(View clicked) {
    if (view.clipImage != null)
      view.clipImage.rotate(clicked.getId() == R.id.view_edit_photo_user_info_left);
  }
}
