package com.wellarel.views.pendant;

import com.wellarel.config.ServerApi2;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.list.model.MediaType;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表里还没有本地小图的图片消息 (pendingMessages)，下载到的小图显示在对应的行上
 */
final class CasualThumbnailLoadListener implements ResultListener {
	private view_pendant_casual host;

	CasualThumbnailLoadListener(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result != null && !result.fromCache) {
			List pending = this.host.pendingMessages;
			this.host.pendingMessages = null;
			// 每项: {消息, 下载到的小图文件名}
			List loaded = new ArrayList();
			if (pending != null) {
				ServerApi2 api = new ServerApi2();
				for (Object obj : pending) {
					ChatMessage chat = (ChatMessage) obj;
					String name = api.downloadImage(chat.dialogId, chat.userId, chat.msgType, 0);
					if (name != null) {
						loaded.add(new Object[] { chat, name });
					}
				}
			}
			result.getLoader().setResult(new LoadResult(null, loaded));
			result.getLoader().sendResult();
		} else if (result != null) {
			List loaded = (List) result.getExtra();
			if (loaded == null || loaded.size() <= 0) {
				return;
			}
			for (Object obj : loaded) {
				ChatMessage chat = (ChatMessage) ((Object[]) obj)[0];
				String path = StoragePaths.getImagePath((String) ((Object[]) obj)[1], ImageSize.Small, true);
				for (int i = this.host.messageList.getCount() - 1; i >= 0; i--) {
					MediaMessage item = this.host.messageList.getItem(i);
					if (path != null && item.uid == chat.userId && item.messageId == chat.rowId) {
						item.thumbPath = path;
						item.mediaType = MediaType.Image;
						break;
					}
				}
			}
			this.host.messageList.notifyChanged();
		}
	}
}
