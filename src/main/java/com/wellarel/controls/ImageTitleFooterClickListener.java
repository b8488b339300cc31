/*
 * Starts a load-more request from the image list's footer. A click on the footer body while
 * footerState is 2 and a listener is set first sets the footer state to 3, then reports the view
 * with false.
 */
package com.wellarel.controls;

import android.view.View;

import com.wellarel.R;
import com.wellarel.loader.LoadResult;

final class ImageTitleFooterClickListener implements
		View.OnClickListener {
	ImageTitleFooterClickListener(ImageTitleList list) {
		this.list = list;
	}

	private ImageTitleList list;

	@Override
	public final void onClick(View v) {
		if ((v.getId() == R.id.view_list_footer_body)
				&& (list.footerState == 2)
				&& (list.resultListener != null)) {
			list.setFooterState(3);
			list.resultListener.onResult(new LoadResult(v,
					false));
		}
	}
}
