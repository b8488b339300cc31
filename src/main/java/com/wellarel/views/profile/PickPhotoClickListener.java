/*
 * Starts the photo picker for whichever of the editor's two pick buttons was pressed: the camera
 * button asks for an image capture and routes the result to the view's cameraListener, and the
 * other button asks for any image content and routes it to fileListener. When the host activity is
 * gone or finishing, only a short error toast is shown.
 */
package com.wellarel.views.profile;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.wellarel.R;
import com.wellarel.activity.BaseActivity;

final class PickPhotoClickListener implements View.OnClickListener {
  private PhotoEditView view;

  PickPhotoClickListener(PhotoEditView photoEditView) {
    view = photoEditView;
  }

  @Override
  public final void onClick(View clicked) {
    BaseActivity activity = view.getContainer();
    if (activity == null || activity.isFinishing()) {
      Toast.makeText(view.getContext(), R.string.error_activity_null, Toast.LENGTH_SHORT).show();
    } else {
      Intent intent = new Intent();
      int id = clicked.getId();
      if (id == R.id.view_profile_user_profile_pic_cam) {
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        // The listener is set on the activity before the picker starts, so the result it returns
        // reaches the right handler.
        activity.setResultListener(view.cameraListener);
      }
      else {
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        activity.setResultListener(view.fileListener);
      }
      // Both pickers use request code 1 and are told apart only by the listener set just before.
      activity.startActivityForResult(intent, 1);
    }
  }
}
