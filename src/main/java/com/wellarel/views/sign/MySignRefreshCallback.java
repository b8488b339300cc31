/*
 * Refreshes the sign list in two passes. The non-cache pass fetches signs with both flags false
 * and resends them through the loader; the display pass adds them to the view at position -1.
 */
package com.wellarel.views.sign;

import com.wellarel.R;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

import java.util.ArrayList;
import java.util.List;

final class MySignRefreshCallback implements ResultListener {

	private view_sign_my_sign host;

	MySignRefreshCallback(view_sign_my_sign host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {

		if (result != null && !result.fromCache) {
			LoadResult resp = new LoadResult(null,
					host.fetchSigns(false,
							false));
			result.getLoader().setResult(resp);
			result.getLoader().sendResult();
		} else if (result != null) {
			// 显示数据
			List<MediaMessage> items = (ArrayList<MediaMessage>) result
					.getExtra();
			// When signType differs from the mode last shown, the list is emptied first, so a type
			// switch replaces the rows rather than adding to them.
			if (host.listMode != host.signType) {
				host.listMode = host.signType;
				host.listView.clearItems();
			}
			if (host.listView.getFooterState() == 0)
				host.listView.setFooterText(R.string.view_text_more);
			host.listView.setFooterState(2);
			if (items != null && items.size() > 0) {
				for (MediaMessage message : items) {
					host.listView.addItemAt(message, -1, false);
				}
				// hasMore becomes true when a page brings fewer than pageSize rows or none;
				// nothing here sets it back to false.
				if (items.size() < host.pageSize)
					host.hasMore = true;
				items.clear();
				host.listView.notifyAdapterChanged();
				host.getTitleBar().toggleProgress(false);
			} else {
				host.listView.notifyAdapterChanged();
				host.hasMore = true;
				host.getTitleBar().toggleProgress(false);
			}
		}
	}

}
