/*
 * Starts a load-more request from the TBlog list's footer. A click on the footer body while
 * footerState is 2 and a listener is set first sets the footer state to 3, then reports the view
 * with false.
 */
package com.wellarel.controls;

import android.view.View;

import com.wellarel.R;
import com.wellarel.loader.LoadResult;

final class TBlogFooterClickListener implements
		View.OnClickListener {
	TBlogFooterClickListener(TBlogListView listView) {
		this.listView = listView;
	}

	private TBlogListView listView;

	@Override
	public final void onClick(View v) {
		if ((v.getId() == R.id.view_list_footer_body)
				&& (listView.footerState == 2)
				&& (listView.loadMoreListener != null)) {
			listView.setFooterState(3);
			listView.loadMoreListener.onResult(new LoadResult(
					v, false));
		}
	}
}
