package com.wellarel.views.profile;

import android.content.Intent;

import com.wellarel.config.ConfigEntry;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 头像上传成功后：告诉签名列表（action_tag 8，登录用户的头像）和打开本页的界面（action）新的头像文件，然后关闭本页
 */
final class SignBroadcastListener implements ResultListener {
	private PhotoEditView view;

	SignBroadcastListener(PhotoEditView view) {
		this.view = view;
	}

	@Override
	public final void onResult(LoadResult result) {
		// The extra must be a ConfigEntry. Its value is the uploaded avatar file name.
		String name = com.wellarel.convert.AppUtils.toStringOrNull(((ConfigEntry) result.getExtra()).value);
		Intent intent = new Intent("wellarel.view_sign_my_sign.action");
		// Tag "8" marks the broadcast for the sign list as the signed-in user's new avatar.
		intent.putExtra("action_tag", "8");
		intent.putExtra("file", name);
		view.getAppContext().sendBroadcast(intent);
		// The opener is told only if it passed an action. An empty string counts as none.
		if (view.action != null && !"".equals(view.action)) {
			view.getAppContext().sendBroadcast(new Intent(view.action));
		}
		view.getContainer().close(true);
	}
}
