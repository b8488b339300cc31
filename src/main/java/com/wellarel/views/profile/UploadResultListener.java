package com.wellarel.views.profile;

import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 上传剪好的头像：第一次（后台）把 avatarPath 的文件交给服务器，第二次显示结果，成功时交给 clearListener
 */
final class UploadResultListener implements ResultListener {
	private PhotoEditView view;

	UploadResultListener(PhotoEditView view) {
		this.view = view;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result != null && !result.fromCache) {
			ServerApi serverApi = new ServerApi();
			serverApi.bindTaskQueue(view.cropListener, result.getLoader());
			serverApi.uploadHead(view.avatarPath);
		} else if (result != null && result.getExtra() instanceof ConfigEntry) {
			view.handleResult((ConfigEntry) result.getExtra(), view.clearListener);
		}
	}
}
