/*
 * A view for choosing and framing a new profile photo. Camera and gallery buttons start a picker,
 * a MoveClipImage shows the image with rotate buttons and a seek bar, and the title bar's save
 * button is routed to CropResultCallback. Each listener is a small class that holds this view and
 * reads or writes its package-visible fields such as clipImage, avatarPath and the listener
 * fields. At construction a dialog is shown whose result, handled by HeadUploadCallback, loads the
 * user's current head image. The seek bar's maximum tracks the clip image's scroll range, and all
 * controls stay hidden while that range is zero.
 */
package com.wellarel.views.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.wellarel.R;
import com.wellarel.activity.BaseActivity;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.MoveClipImage;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BitmapUtil;
import com.wellarel.views.BaseView;

public final class PhotoEditView extends BaseView {
  /**
   * Set from the arguments bundle by readArguments.
   */
  String action = "";
  private ResultListener resultListener = new CropResultCallback(this);
  /**
   * Written by CropResultCallback with the temp file path after the cropped image is saved.
   */
  String avatarPath = "";
  private View.OnClickListener pickClickListener = new PickPhotoClickListener(this);
  private View.OnClickListener editClickListener = new EditPhotoClickListener(this);
  private SeekBar.OnSeekBarChangeListener seekListener = new AvatarSeekBarListener(this);
  private ResultListener uploadListener = new HeadUploadCallback(this);
  /**
   * Passed as both listeners to the dialog helper once a crop has been saved.
   */
  ResultListener cropListener = new UploadResultListener(this);
  ResultListener clearListener = new SignBroadcastListener(this);

  /**
   * The pick listener uses cameraListener for the camera button and fileListener for the gallery.
   */
  ResultListener cameraListener = new CameraResultListener(this);
  ResultListener fileListener = new GalleryResultListener(this);
  /**
   * Package-visible so the listener classes can rotate it, read its crop state and scroll range,
   * and take the cropped bitmap.
   */
  MoveClipImage clipImage;
  private LinearLayout photoLayout;
  private Button leftButton;
  private Button rightButton;
  private SeekBar seekBar;
  private ImageButton camButton;
  private ImageButton fileButton;

  public PhotoEditView(Context context, Container_Activity activity) {
    super(context, activity);
    inflateLayout(R.layout.view_profile_user_picture_edit);
    showContent();
    photoLayout = (LinearLayout)getContentView().findViewById(R.id.view_edit_photo_user_info_layout);
    seekBar = (SeekBar)getContentView().findViewById(R.id.view_edit_photo_user_info_bar);
    seekBar.setOnSeekBarChangeListener(seekListener);
    // The seek bar and rotate buttons start hidden and appear only after an image with a nonzero
    // scroll range is loaded.
    seekBar.setVisibility(View.GONE);
    clipImage = (MoveClipImage)getContentView().findViewById(R.id.view_edit_photo_user_info_image);
    clipImage.setLongClickable(true);
    clipImage.setFocusable(true);
    leftButton = (Button)getContentView().findViewById(R.id.view_edit_photo_user_info_left);
    leftButton.setOnClickListener(editClickListener);
    leftButton.setVisibility(View.GONE);
    rightButton = (Button)getContentView().findViewById(R.id.view_edit_photo_user_info_right);
    rightButton.setOnClickListener(editClickListener);
    rightButton.setVisibility(View.GONE);
    camButton = (ImageButton)getContentView().findViewById(R.id.view_profile_user_profile_pic_cam);
    fileButton = (ImageButton)getContentView().findViewById(R.id.view_profile_user_profile_pic_file);
    // Both pick buttons share one listener, which tells them apart by view id.
    camButton.setOnClickListener(pickClickListener);
    fileButton.setOnClickListener(pickClickListener);
    getContainer().getTitleBar().setLeftButtonVisible(false);
    getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
    getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_save);
    // Pressing save in the title bar delivers a result to CropResultCallback.
    getContainer().getTitleBar().setCallback(resultListener);
    // The same HeadUploadCallback is given for both listener slots, so it handles the result that
    // loads the current head image.
    showDialog(uploadListener, uploadListener);
    BaseActivity baseActivity = getContainer();
    baseActivity.getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_contac_updata_head));
  }

  // Resets the seek bar to the scroll range of the current image.
  private void getTitle() {
    seekBar.setProgress(0);
    seekBar.setMax(clipImage.scrollRange);
    setControlsVisible(clipImage.scrollRange != 0);
  }

  /**
   * An invalid bitmap is ignored, leaving the current image and control state unchanged.
   */
  void setBitmap(Bitmap bitmap) {
    if (!BitmapUtil.isInvalid(bitmap)) {
      clipImage.setBitmap(bitmap);
      getTitle();
    }
  }

  /**
   * When the file exists and isFirst is true, the clip control loads it by path; otherwise the
   * file is decoded here. A missing file or a failed decode leaves the bitmap null, so the default
   * photo is shown and the controls are hidden.
   */
  void loadPhoto(String path, boolean isFirst) {
    Bitmap bitmap = null;
    if (com.wellarel.convert.AppUtils.getExistingFile(path) != null) {
      if (isFirst) {
        clipImage.setImagePath(path);
        getTitle();
        return;
      }
      bitmap = AppUtils.decodeBitmap(path);
    }
    if (BitmapUtil.isInvalid(bitmap)) {
      clipImage.setImageResource(R.drawable.default_user_photo_enable_big);
      setControlsVisible(false);
      return;
    }
    setBitmap(bitmap);
  }

  void setControlsVisible(boolean visible) {
    if (!visible) {
      rightButton.setVisibility(View.GONE);
      leftButton.setVisibility(View.GONE);
      seekBar.setVisibility(View.GONE);
      return;
    }
    seekBar.setVisibility(View.VISIBLE);
    rightButton.setVisibility(View.VISIBLE);
    leftButton.setVisibility(View.VISIBLE);
  }

  public final void readArguments(Bundle args) {
    // Bundle.getString returns null for a missing key, so action becomes null when no "action"
    // argument is given.
    action = args.getString("action");
  }
}
