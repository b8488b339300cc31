package com.wellarel.views.pendant;

import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表滑到顶时载入更早的一页聊天记录 (早于 selectedText 的 maxItems 条)，加到列表最前面
 */
final class OlderMessagesLoadCallback implements ResultListener {
	private view_pendant_casual host;

	OlderMessagesLoadCallback(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result != null && !result.fromCache) {
			List items = new ArrayList();
			if (this.host.selectedText != null && !"".equals(this.host.selectedText)) {
				// 结果按时间从新到旧
				List messages = ChatMessage.queryHistory(this.host.selectedText, view_pendant_casual.maxItems,
						String.valueOf(this.host.friendUid), null);
				if (messages != null && messages.size() > 0) {
					for (Object message : messages) {
						items.add(view_pendant_casual.toDisplayItem((ChatMessage) message));
					}
					this.host.selectedText = ((ChatMessage) messages.get(messages.size() - 1)).createTime;
				}
			}
			result.getLoader().setResult(new LoadResult(null, items));
			result.getLoader().sendResult();
		} else if (result != null) {
			this.host.setLoading(false);
			List items = (List) result.getExtra();
			if (items == null || items.size() <= 0) {
				// 没有更早的记录了，CasualListTopListener 不再载入
				this.host.hasPendingReload = true;
				return;
			}
			// 逐条插到最前面，最旧的一条最后插入而排在第一
			for (Object item : items) {
				this.host.messageList.addItem((MediaMessage) item, 0, false);
			}
			this.host.messageList.notifyChanged();
			// 停在原来的第一条上
			this.host.messageList.setSelectionFromTop(items.size(), 0);
		}
	}
}
