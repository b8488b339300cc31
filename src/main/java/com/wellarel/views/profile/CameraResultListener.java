package com.wellarel.views.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.wellarel.R;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 拍照的结果：把返回的照片放进剪切框
 */
final class CameraResultListener implements ResultListener {
	private PhotoEditView view;

	CameraResultListener(PhotoEditView view) {
		this.view = view;
	}

	@Override
	public final void onResult(LoadResult result) {
		// The listener clears itself before any check, so a later activity result never reaches
		// it, even when this one is dropped.
		view.getContainer().setResultListener(null);
		// Cancelled or empty results are dropped without a message.
		if (!Integer.valueOf(Activity.RESULT_OK).equals(result.getTag()) || result.getPayload() == null)
			return;
		Intent data = (Intent) result.getPayload();
		// The camera returns its picture as the "data" bitmap extra. Missing extras show the load
		// error.
		Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		if (bitmap == null) {
			view.showErrorRes(R.string.error_load_image);
			return;
		}
		view.setBitmap(bitmap);
	}
}
