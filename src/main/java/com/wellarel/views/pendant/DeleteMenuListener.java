package com.wellarel.views.pendant;

import com.wellarel.R;
import com.wellarel.list.model.NamedValue;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 删除菜单的选择 (LoadResult(NamedValue 选项, Integer 序号))：0 删除这一条，1 确认后全部删除
 */
final class DeleteMenuListener implements ResultListener {
	private view_pendant_casual host;

	DeleteMenuListener(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onResult(LoadResult result) {
		NamedValue item = (NamedValue) result.getPayload();
		// A null item is ignored.
		if (item == null) {
			return;
		}
		// The extra is the menu index; item.value must be an Integer.
		if (((Integer) result.getExtra()).intValue() == 0) {
			this.host.deleteMessage(((Integer) item.value).intValue());
		} else {
			// actionMode 已是 Delete，确认框的回调据此全部删除
			this.host.showPickDialog(R.string.view_pendant_casual_del_all, this.host.refreshCallback);
		}
	}
}
