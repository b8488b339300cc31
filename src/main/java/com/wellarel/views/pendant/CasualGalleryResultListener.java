package com.wellarel.views.pendant;

import android.app.Activity;
import android.content.Intent;

import com.wellarel.R;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.MessageType;
import com.wellarel.util.AppUtils;

/**
 * 从图库选图返回 (LoadResult(Intent, 请求码, 结果码))：图片压缩存为聊天图片 (大图) 后作为图片消息发送
 */
final class CasualGalleryResultListener implements ResultListener {
	private view_pendant_casual host;

	CasualGalleryResultListener(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onResult(LoadResult result) {
		this.host.getContainer().setResultListener(null);
		if (result == null || result.getTag() == null
				|| ((Integer) result.getTag()).intValue() != Activity.RESULT_OK || result.getPayload() == null) {
			return;
		}
		String source = AppUtils.getFilePathFromUri(((Intent) result.getPayload()).getData());
		String name = StoragePaths.newMediaNames(FileCategory.Im_Image)[0];
		if (source != null && ChatMessage.compressImageFile(source, StoragePaths.getImagePath(name, ImageSize.Big, false))) {
			this.host.sendMessage(MessageType.pic, name);
		} else {
			this.host.showErrorRes(R.string.error_load_image);
		}
	}
}
