/*
 * Validates a new post and starts publishing it when the result extra parses to state 2; any other
 * state does nothing.
 */
package com.wellarel.views.sign;

import com.wellarel.R;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.FaceHelper;

/**
 * 发布新鲜事
 * 
 */
final class ReleaseSignResultListener implements ResultListener {
	/**
	 * 拥有者信息
	 */
	private view_sign_release_sign owner;
	/**
	 * 类构造函数
	 * 
	 * @param owner
	 *            拥有者
	 */
	ReleaseSignResultListener(view_sign_release_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result.getExtra() != null) {

			int state = AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result.getExtra()));
			switch (state) {
			// Face images in the editable become codes, then the text is trimmed and turned to
			// half width, so whitespace alone counts as empty.
			case 2:
				// 去除多余的空白字符
				owner.content = AppUtils.toHalfWidth(
						FaceHelper.toFaceCodes(owner.contentEdit.getEditableText()).trim());
				// 如果文本内容和图片的存放地址都为空
				if ((owner.content == null || "".equals(owner.content))
						&& "".equals(owner.imagePath)) {
					// 提示用户请输入文本内容
					owner.showInfoRes(R.string.view_sign_release_sing_input);
					return;
				}
				// hasImage becomes true whenever posting goes ahead, with or without an image.
				owner.hasImage = true;
				if ((owner.content == null || "".equals(owner.content))
						&& !"".equals(owner.imagePath)) {
					// An image with no text is posted with a fixed caption.
					owner.content = "分享图片";
				}

				owner.getContainer().getTitleBar()
						.toggleProgress(true);
				// The same dismissListener serves both dialog callbacks.
				owner.showDialog(owner.dismissListener, owner.dismissListener);
				break;
			default:
				break;
			}

		}

	}
}
