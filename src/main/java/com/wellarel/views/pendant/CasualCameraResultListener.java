package com.wellarel.views.pendant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.wellarel.R;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.MessageType;

/**
 * 拍照返回 (LoadResult(Intent, 请求码, 结果码))：照片存为聊天图片 (大图) 后作为图片消息发送
 */
final class CasualCameraResultListener implements ResultListener {
	private view_pendant_casual host;

	CasualCameraResultListener(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onResult(LoadResult result) {
		this.host.getContainer().setResultListener(null);
		if (result == null || result.getTag() == null
				|| ((Integer) result.getTag()).intValue() != Activity.RESULT_OK || result.getPayload() == null) {
			return;
		}
		Bundle extras = ((Intent) result.getPayload()).getExtras();
		Bitmap bitmap = extras == null ? null : (Bitmap) extras.get("data");
		if (bitmap == null) {
			this.host.showErrorRes(R.string.error_load_image);
			return;
		}
		// 图片消息的 url 是文件名，大图存为 <名称>_b.jpg
		String name = StoragePaths.newMediaNames(FileCategory.Im_Image)[0];
		if (ChatMessage.saveBitmap(bitmap, StoragePaths.getImagePath(name, ImageSize.Big, false))) {
			this.host.sendMessage(MessageType.pic, name);
		} else {
			this.host.showErrorRes(R.string.error_load_image);
		}
	}
}
