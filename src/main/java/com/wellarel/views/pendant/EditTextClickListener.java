package com.wellarel.views.pendant;

import android.view.View;

/**
 * 点击输入框时收起表情，好让输入法显示
 */
final class EditTextClickListener implements View.OnClickListener {
	private view_pendant_casual host;

	EditTextClickListener(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onClick(View view) {
		if (this.host.faceList.getVisibility() == View.VISIBLE) {
			this.host.faceList.setVisibility(View.GONE);
		}
	}
}
