package com.wellarel.views.pendant;

import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.NoticeRecord;

import java.util.List;

/**
 * 系统消息会话 (kmm) 的同步：把比列表最后一条更新的通知记录加到列表末尾，标为已读
 */
final class NoticeSyncCallback implements ResultListener {
	private view_pendant_casual host;

	NoticeSyncCallback(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result != null && !result.fromCache) {
			// 列表按时间排序，最后一条的 address 是最新的时间
			String latest = null;
			int count = this.host.messageList.getCount();
			if (count > 0) {
				latest = this.host.messageList.getItem(count - 1).address;
			}
			result.getLoader().setResult(new LoadResult(null, NoticeRecord.queryAfter(latest)));
			result.getLoader().sendResult();
		} else if (result != null) {
			this.host.setLoading(false);
			List records = (List) result.getExtra();
			if (records != null && records.size() > 0) {
				for (Object record : records) {
					MediaMessage item = view_pendant_casual.toDisplayItemFromRecord((NoticeRecord) record);
					this.host.messageList.addItem(item, -1, false);
				}
				this.host.messageList.notifyChanged();
				this.host.messageList.setSelectionFromTop(this.host.messageList.getCount(), 0);
				NoticeRecord.markAllRead();
				this.host.broadcastContactCleared();
			}
		}
	}
}
