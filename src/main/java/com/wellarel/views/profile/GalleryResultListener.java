package com.wellarel.views.profile;

import android.app.Activity;
import android.content.Intent;

import com.wellarel.R;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;

/**
 * 从相册选图的结果：按图片的文件路径载入剪切框
 */
final class GalleryResultListener implements ResultListener {
	private PhotoEditView view;

	GalleryResultListener(PhotoEditView view) {
		this.view = view;
	}

	@Override
	public final void onResult(LoadResult result) {
		// The listener clears itself first, as the camera listener does, whatever the outcome.
		view.getContainer().setResultListener(null);
		if (!Integer.valueOf(Activity.RESULT_OK).equals(result.getTag()) || result.getPayload() == null)
			return;
		// A path that is not resolved or has no file behind it shows the load error and loads
		// nothing.
		String path = AppUtils.getFilePathFromUri(((Intent) result.getPayload()).getData());
		if (com.wellarel.convert.AppUtils.getExistingFile(path) == null) {
			view.showErrorRes(R.string.error_load_image);
			return;
		}
		view.loadPhoto(path, true);
	}
}
