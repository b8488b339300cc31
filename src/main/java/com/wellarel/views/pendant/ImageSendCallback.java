package com.wellarel.views.pendant;

import com.wellarel.R;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.MessageType;
import com.wellarel.util.AppContext;

/**
 * 发送已保存的图片消息：startSendTask 记下的 pendingPosition (消息 id) 的图片先上传到服务器，
 * 消息记下服务器给的文件 id 后排入发件箱 (updateDialog)，并让连接立即发送；失败时提示稍后重发
 */
final class ImageSendCallback implements ResultListener {
	private view_pendant_casual host;

	ImageSendCallback(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result != null && !result.fromCache) {
			// 上传期间可能又发了一张, 所以这次的消息 id 和类型在开始时记下
			int position = this.host.pendingPosition;
			MessageType type = this.host.currentSendType;
			ChatMessage chat = ChatMessage.findByRowAndUser(position, this.host.friendUid);
			long fileId = chat == null ? -1
					: new ServerApi().uploadImage(StoragePaths.getImagePath(chat.note, ImageSize.Big, true));
			boolean queued = fileId > 0 && ChatMessage.updateDialog(fileId, this.host.friendUid,
					position, type, true);
			if (queued) {
				AppContext.app.getConnection().sendPending();
			}
			result.getLoader().setResult(new LoadResult(Boolean.valueOf(queued), null));
			result.getLoader().sendResult();
		} else if (result != null && !((Boolean) result.getPayload()).booleanValue()) {
			this.host.showErrorRes(R.string.view_pendant_casual_send_again);
		}
	}
}
