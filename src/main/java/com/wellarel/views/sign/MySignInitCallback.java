/*
 * Runs the first load of the my-sign screen in two passes. The non-cache pass stores the tag list
 * for the sign type in host.userList, fetches signs with fetchSigns(true, true) and resends them
 * through the same loader. The second pass fills the list, marks the host visible and sets the
 * footer to state 2.
 */
package com.wellarel.views.sign;

import com.wellarel.R;
import com.wellarel.convert.ContentType;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.store.Tag;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

import java.util.ArrayList;
import java.util.List;

final class MySignInitCallback implements ResultListener {

	private view_sign_my_sign host;

	MySignInitCallback(view_sign_my_sign host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {

		if (result != null && !result.fromCache) {
			new Tag();
			host.userList = Tag
					.listByParent(ContentType.users_sign_type);
			List<MediaMessage> items = host.fetchSigns(true, true);
			LoadResult loaded = new LoadResult(null, items);
			result.getLoader().setResult(loaded);
			result.getLoader().sendResult();
		} else {
			try {
				// A failing cast or setItems is swallowed, so the visible flag, footer and
				// progress steps below still run on whatever the list holds.
				host.listView.setItems((ArrayList<MediaMessage>) result
						.getExtra());
			} catch (Exception e) {
			}
			host.visible = true;
			// An empty list triggers a page load, otherwise progress stops; the more footer is shown
			// either way.
			if (host.listView.getCount() <= 0) {
				view_sign_my_sign.refreshSigns(host, true);
			} else {
				host.getTitleBar().toggleProgress(false);
			}
			host.listView
					.setFooterText(R.string.view_text_more);
			host.listView.setFooterState(2);
			// 刷新列表
			host.listView.notifyAdapterChanged();
			host.listView.requestFocus();
		}
	}

}
