/*
 * Handles the activity result after the user picks an image for a new post. It resolves the
 * returned Uri to a file path, compresses the file into a fresh pair of storage names, records
 * both names on the owner and shows an 80 by 80 preview in insertImage.
 */
package com.wellarel.views.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.wellarel.R;
import com.wellarel.activity.BaseActivity;
import com.wellarel.convert.StoragePaths;
import com.wellarel.store.ChatMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BitmapUtil;
import android.graphics.Point;
import com.wellarel.convert.ImageSize;

/**
 * 发布新鲜事时添加图片 初始化图片事件处理类
 * 
 */
final class ImagePickResultListener implements ResultListener {

	/**
	 * 拥有者信息
	 */
	private view_sign_release_sign owner;

	/**
	 * 类构造函数
	 * 
	 * @param owner
	 *            拥有者信息
	 */
	ImagePickResultListener(final view_sign_release_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(LoadResult result) {
		BaseActivity activity = owner.getContainer();
		if (activity == null || activity.isFinishing()) {
			owner.showErrorRes(R.string.error_activity_null);
			return;
		}
		// The result listener is cleared before the result checks, so cancelled picks unregister
		// it too.
		activity.setResultListener(null);
		// The tag holds the result code; a missing tag or anything but RESULT_OK ends silently.
		if (result == null || result.getTag() == null
				|| ((Integer) result.getTag()) != Activity.RESULT_OK) {
			return;
		}
		Object payload = result.getPayload();
		if (payload == null)
			return;
		// The payload must be the returned Intent, whose data Uri names the picked image.
		Intent intent = (Intent) payload;
		Uri uri = intent.getData();
		String path = AppUtils.getFilePathFromUri(uri);
		if (path == null || path.equals("")) {
			owner.showErrorRes(R.string.error_load_image);
			return;
		}
		// 获取一组保存图片的文件名
		String[] newFileName = StoragePaths.signImageNames(ImageSize.Big);
		// 将获取的图片进行压缩处理
		if (ChatMessage.compressImageFile(path, newFileName[1])) {
			// 设置等待上传文件对象的地址
			owner.imagePath = newFileName[1];
			// Element 1 is the compressed file's path and element 0 is kept as imageUrl;
			// ReleaseSignResultListener tests imagePath for emptiness when posting.
			owner.imageUrl = newFileName[0];
			// 创建要显示的图片视图
			Bitmap image = BitmapUtil.decodeScaled(
					new Point(80, 80), newFileName[1]);
			// 显示粘贴到发布新鲜事界面中
			owner.insertImage.setImageBitmap(image);
			owner.insertImage.setVisibility(View.VISIBLE);
		} else {
			// 压缩处理失败
			owner.showErrorRes(R.string.error_load_image);
		}
	}

}
