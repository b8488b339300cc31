package com.wellarel.views.pendant;

import com.wellarel.convert.ActionType;
import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 聊天界面确认框的回调：确定且当前操作是删除时，删除全部聊天记录
 */
final class ActionConfirmCallback implements ResultListener {
	private view_pendant_casual host;

	ActionConfirmCallback(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onResult(LoadResult result) {
		// Both checks are needed: a confirm with any other actionMode deletes nothing.
		if (DialogResult.ok.equals(DialogResult.parse(result.getExtra()))
				&& this.host.actionMode == ActionType.Delete) {
			this.host.deleteAllMessages();
		}
	}
}
