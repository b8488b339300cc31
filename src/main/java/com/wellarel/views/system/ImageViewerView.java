/*
 * Shows one image that the user can turn in quarter steps and, for type 0, zoom; saveImage writes
 * it to a new file (type 0) or back over its source (type 1). applyArguments reads type to set the
 * label and handlers, then urltype to pick the source: 1 decodes a local file at once, while 0 and
 * 2 start a load whose listeners take over. rotateImage and zoom each build resultBitmap from
 * sourceBitmap, recycle the previous result and clear saved, so the next save writes the current
 * picture. Broadcasts go out only when the caller supplied an action.
 */
package com.wellarel.views.system;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.MessageType;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BitmapUtil;
import com.wellarel.util.BackupManager;
import com.wellarel.views.BaseView;

public final class ImageViewerView extends BaseView implements View.OnClickListener {
  /**
   * Broadcast action taken from the arguments; it is null when missing or empty, and then
   * sendStatus sends nothing.
   */
  private String actionName = null;
  String actionLabel = "保存";
  /**
   * Rotation and zoom read this bitmap and build a new resultBitmap rather than changing it.
   */
  Bitmap sourceBitmap;
  /**
   * Quarter-turn counter in the range 0..3; the left button advances it and the right button steps
   * it back.
   */
  private int rotation = 0;
  long didId = -1L;
  long fileId = -1;
  int didType = -1;
  private LinearLayout buttonsLayout;
  private ResultListener downloadListener = new FileIdImageLoadListener(this);
  String downloadUrl = null;
  ImageView imageView;
  /**
   * Zoom factor relative to the source width, kept between 0.5 and 2.0 in steps of 0.25.
   */
  float scale = 1.0F;
  /**
   * True once the current resultBitmap has been written; cleared by every rotation and by each
   * successful zoom.
   */
  boolean saved = false;
  /**
   * Concatenated directly with the file name in saveImage, so it must end with a path separator.
   */
  String saveDir = "";
  String savedPath = "";
  int type = 0;
  String url = "";
  Bitmap resultBitmap;
  ZoomControls zoomControls;

  public ImageViewerView(Context context, Container_Activity activity) {
    super(context, activity);
    inflateLayout(R.layout.view_imageviewer);
    showContent();
    setTitleRes(R.string.event_tag_title_system_image_opera);
    getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_system_image_opera));
    this.zoomControls = ((ZoomControls)findChildView(R.id.image_rotate_Zooms));
    this.buttonsLayout  = ((LinearLayout)findChildView(R.id.image_rotate_Buttons));
    this.zoomControls.hide();
    this.buttonsLayout.setVisibility(View.GONE);
    this.imageView = ((ImageView)findChildView(R.id.image_rotate_Image));
    findChildView(R.id.image_rotate_Left).setOnClickListener(this);
    findChildView(R.id.image_rotate_Right).setOnClickListener(this);
    initRightButton();
    getContainer().getTitleBar().setCallback(new DialogResultListener(this));
  }

  private void initRightButton() {
    getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
    getContainer().getTitleBar().setRightText(this.actionLabel);
  }

  static void sendDefaultStatus(ImageViewerView view, Boolean status) {
    view.sendStatus(status, 3, null);
  }

  static void broadcastStatus(ImageViewerView view, Boolean status, int model, String url) {
    view.sendStatus(status, model, url);
  }

  /**
   * Scales from the source width each time, so steps do not compound. From scale 1.75, zooming in
   * gives 2.0 and draws at twice the width; zooming in again computes 2.25, clamps it to 2.0 and
   * shows the limit warning.
   */
  static void zoom(ImageViewerView view, boolean zoomIn) {
    int width = view.sourceBitmap.getWidth();
    if (zoomIn) {
      view.scale = (float) (view.scale + 0.25);
    } else {
      view.scale = (float) (view.scale - 0.25);
    }
    // out of range: zoomIn now tells which limit was reached
    if (view.scale < 0.5) {
      zoomIn = false;
      view.scale = 0.5F;
    } else if (view.scale > 2.0F) {
      zoomIn = true;
      view.scale = 2.0F;
    } else {
      // If scaling yields null, the current picture stays and the warning below is shown.
      Bitmap bitmap = BitmapUtil.scaleBitmap(width * view.scale, view.sourceBitmap, false, false);
      if (bitmap != null) {
        // Detaching the old bitmap before recycling keeps the view from drawing a recycled bitmap.
        view.imageView.setImageBitmap(null);
        BitmapUtil.recycleBitmap(view.resultBitmap);
        view.resultBitmap = bitmap;
        view.imageView.setImageBitmap(view.resultBitmap);
        view.saved = false;
        return;
      }
    }
    view.showMessage(MessageType.Warning, "已经放到最" + (zoomIn ? "大" : "小了!"), 1);
  }

  private void sendStatus(Boolean status, int model, String url) {
    if (this.actionName != null) {
      Intent intent = new Intent();
      intent.setAction(this.actionName);
      intent.putExtra("status", status);
      intent.putExtra("model", model);
      if (url != null) {
        intent.putExtra("url", url);
      }
      getActivity().sendBroadcast(intent);
    }
  }

  /**
   * Maps rotation to an angle applied to sourceBitmap. 0 gives an unrotated mutable ARGB_4444
   * copy, 1 turns -90 degrees (counter-clockwise on screen), 3 turns 90 degrees clockwise and 2
   * turns it half way round. The result is built at source size, so an earlier zoom is not carried
   * over.
   */
  final void rotateImage() {
    this.imageView.setImageBitmap(null);
    BitmapUtil.recycleBitmap(this.resultBitmap);
    if (this.rotation == 0) {
        this.resultBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_4444, true);
      this.imageView.setImageBitmap(this.resultBitmap);
    } else if (this.rotation == 1) {
    	Bitmap tmpBitmap = this.sourceBitmap;
    	Bitmap tmp = null;
    	if(!BitmapUtil.isInvalid(tmpBitmap)){
    		Matrix m = new Matrix();
    		m.setRotate(-90);
    		tmp = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
    	}
        
    	this.resultBitmap = tmp;
      this.imageView.setImageBitmap(this.resultBitmap);
    } else if (this.rotation == 3) {
    	Bitmap tmpBitmap = this.sourceBitmap;
    	Bitmap tmp = null;
    	if(!BitmapUtil.isInvalid(tmpBitmap)){
    		Matrix m = new Matrix();
    		m.setRotate(90);
    		tmp = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
    	}
        
    	this.resultBitmap = tmp;
      this.imageView.setImageBitmap(this.resultBitmap);
    } else {
    	Bitmap tmpBitmap = this.sourceBitmap;
    	Bitmap tmp = null;
    	if(!BitmapUtil.isInvalid(tmpBitmap)){
    		Matrix m = new Matrix();
    		m.setRotate(-180);
    		tmp = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
    	}
        
    	this.resultBitmap = tmp;
      this.imageView.setImageBitmap(this.resultBitmap);
    }
    this.saved = false;
  }

  /**
   * Only types 0 and 1 save. Type 0 writes a new JPEG at quality 100 into saveDir, and type 1
   * overwrites the file at url. A repeat save while saved is still true only shows the success
   * message again.
   */
  static void saveImage(ImageViewerView view) {
    view.getContainer().getProgressDialog(false).setStyle(MessageType.General);
    if (view.type == 0) {
      if (view.saved) {
        view.showInfo("文件" + view.actionLabel + "成功，保存路径：" + view.savedPath);
      } else {
        new BackupManager((byte) 0);
        // Saving goes ahead only when BackupManager.isEnabled() is true; otherwise the SD card
        // message is shown.
        if (BackupManager.isEnabled()) {
          if (com.wellarel.convert.AppUtils.ensureDirectory(view.saveDir)) {
            // The name uses the current time in milliseconds: for saveDir "/pics/" and time 12345,
            // the path is "/pics/img_12345.jpg".
            view.savedPath = String.valueOf(view.saveDir) + "img_" + String.valueOf(com.wellarel.convert.AppUtils.currentTimeMillis()) + ".jpg";
            if (AppUtils.saveBitmap(view.resultBitmap, view.savedPath, Bitmap.CompressFormat.JPEG, 100)) {
              view.saved = true;
              view.showInfo("文件" + view.actionLabel + "成功，保存路径：" + view.savedPath);
            } else {
              view.showMessage(MessageType.Error, "文件" + view.actionLabel + "失败", 2);
            }
          } else {
            view.showMessage(MessageType.Error, "要" + view.actionLabel + "的路径创建失败", 2);
          }
        } else {
          view.showMessage(MessageType.Error, "当前SD卡不可用，请检测SD卡是否已插入", 2);
        }
      }
    } else if (view.type == 1) {
      if (view.saved) {
        view.showInfo("文件" + view.actionLabel + "成功");
      } else if (AppUtils.saveBitmap(view.resultBitmap, view.url, Bitmap.CompressFormat.JPEG, 100)) {
        view.saved = true;
        view.showMessage(MessageType.Error, "文件" + view.actionLabel + "成功", 2);
      } else {
        view.showMessage(MessageType.Error, "文件" + view.actionLabel + "失败", 2);
      }
    }
  }

  /**
   * Reads type first because it decides the label, the touch and zoom handlers, and whether the
   * save folder is read; urltype then chooses how the image is loaded.
   */
  public final void applyArguments(Bundle bundle) {
    this.type = bundle.getInt("type");
    if (this.type == 0) {
      this.actionLabel = "保存";
      imageView.setOnTouchListener(new DialogTouchListener(this));
      zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
      zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
    } else if (this.type == 1) {
      this.actionLabel = "修改";
    } else {
      this.actionLabel = "删除";
      this.buttonsLayout.setVisibility(View.VISIBLE);
    }
    // The constructor already set the type 0 label, so only other types refresh the button.
    if (this.type != 0) {
      initRightButton();
    }
    String saveDir = null;
    if (this.type == 0) {
      saveDir = bundle.getString("save");
    }
    if (bundle.getInt("urltype") == 0) {
      this.downloadUrl = bundle.getString("url");
      this.saveDir = saveDir;
      setLoading(true);
      ImageLoadListener listener = new ImageLoadListener(this);
      getContainer().getLoadingDialog().setTitle("正在下载图片");
      getContainer().getLoadingDialog().show();
      getDialogHelper().setListeners(listener, listener);
      getDialogHelper().executeFallback();
    } else if (bundle.getInt("urltype") == 1) {
      this.url = bundle.getString("url");
      this.saveDir = saveDir;
      // decodeFile returns null for an undecodable file; at rotation 0 the copy in rotateImage
      // then throws, and the catch shows the load error.
      if (com.wellarel.convert.AppUtils.isExistingFile(this.url)) {
        try {
          this.sourceBitmap = BitmapFactory.decodeFile(this.url);
          rotateImage();
          getContainer().getTitleBar().setRightButtonVisible(true);
        } catch (Exception e) {
          showInfo("图片加载出现异常！");
        }
      } else {
        showInfo("指定的图片不存在！");
      }
    } else if (bundle.getInt("urltype") == 2) {
      long fileid = bundle.getLong("fid");
      long didid = bundle.getLong("did");
      int didType = bundle.getInt("did_type");
      this.didId = didid;
      this.fileId = fileid;
      this.didType = didType;
      setLoading(true);
      AsyncLoader loader = new AsyncLoader();
      loader.setListeners(this.downloadListener, this.downloadListener);
      loader.executeFallback();
    }
    String actionName = bundle.getString("action");
    if ((actionName == null) || ("".equals(actionName))) {
      this.actionName = null;
    } else {
      this.actionName = actionName;
    }
  }

  /**
   * Left adds one quarter turn and right removes one, wrapping within 0..3: from 0, left gives 1
   * (-90 degrees) and right gives 3 (90 degrees).
   */
  @Override
public final void onClick(View view) {
    if(view.getId() == R.id.image_rotate_Left) {
      if (rotation + 1 > 3)
        rotation = 0;
      else
        rotation += 1;
      rotateImage();
    }else if(view.getId() == R.id.image_rotate_Right) {
      if (rotation - 1 < 0) {
        rotation = 3;
      } else {
        rotation -= 1;
      }
      rotateImage();
    }
  }
}
