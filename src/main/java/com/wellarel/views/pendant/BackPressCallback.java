package com.wellarel.views.pendant;

import android.view.KeyEvent;
import android.view.View;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 聊天界面的返回键：先收起表情，否则退出聊天
 */
final class BackPressCallback implements ResultListener {
	private view_pendant_casual host;

	BackPressCallback(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onResult(LoadResult result) {
		// 只处理返回键 (payload KEYCODE_BACK)
		if (result == null || AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result.getPayload())).intValue() != KeyEvent.KEYCODE_BACK) {
			return;
		}
		if (this.host.faceList.getVisibility() == View.VISIBLE) {
			this.host.faceList.setVisibility(View.GONE);
		} else {
			// 对方还显示"正在输入"时先告诉对方已离开
			this.host.sendLostFocusState();
			this.host.getContainer().close(false);
		}
	}
}
