package com.wellarel.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 表情图片: <img src="12"> 取表情资源
 */
final class FileType implements Html.ImageGetter {

	@Override
	public Drawable getDrawable(String source) {
		int resId;
		try {
			// A source that is not a number gives null.
			resId = FaceHelper.getFaceRes(Integer.parseInt(source));
		} catch (NumberFormatException e) {
			return null;
		}
		if (resId == 0)
			return null;
		Drawable drawable = AppContext.app.getResources().getDrawable(resId);
		// Without bounds the span would draw at zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
