/*
 * Loads an image by file id in two passes through the same loader. A result not from cache asks
 * ServerApi2 for a download URL, notifies the pendant message view through a broadcast when a
 * matching chat message exists, then hands the URL back to the loader. A result marked fromCache
 * stops the loading state and decodes the local big-size file into the owner's bitmap. It then
 * rotates the bitmap and shows the share button.
 */
package com.wellarel.views.system;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.wellarel.config.ServerApi2;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.MessageType;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * ImageViewerView按文件id下载图片的加载回调
 * 
 */
final class FileIdImageLoadListener implements ResultListener {
	/**
	 * ImageViewerView.this
	 */
	private ImageViewerView owner;

	/**
	 * 构造函数
	 * 
	 * @param viewer
	 *            ImageViewerView.this
	 */
	FileIdImageLoadListener(ImageViewerView viewer) {
		// 接收ImageViewerView.this
		owner = viewer;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.wellarel.loader.ResultListener#onResult(com.wellarel.loader.LoadResult)
	 */
	@Override
	public final void onResult(LoadResult result) {
		// A null result matches neither branch and is ignored.
		if (result != null && !result.fromCache) {
			// 调用服务接口下载图片
			ServerApi2 serverApi2 = new ServerApi2();
			// The final argument 1 and the owner's didId, fileId and didType select what is
			// downloaded.
			String url = serverApi2.downloadImage(owner.didId,
					owner.fileId, MessageType.fromCode(owner.didType),
					1);
			// 判断url地址是否为空
			if (url != null && !"".equals(url)) {
				// 实例化消息对象
				ChatMessage messageRecord = new ChatMessage();
				// 调用消息对象守卫类中的查找自己用户返回的图片的方法
				messageRecord = ChatMessage.findLatestByUserAndType(
						owner.fileId, MessageType
								.fromCode(owner.didType));
				// 如果发送的内容存在
				if (messageRecord != null) {
					// 构造消息内容广播对象
					Intent intent = new Intent(
							"wellarel.view_pendant_casual.message");
					// 把处理状态放入Intent中
					intent.putExtra("action_tag", "0");
					// 把id放入intent中
					intent.putExtra("id", messageRecord.rowId);
					// 把uid放入intent中
					intent.putExtra("uid", owner.fileId);
					// 发送广播
					owner.getAppContext().sendBroadcast(intent);
				}
			}
			// The URL is passed on even when null or empty, so the loader always gets a result to
			// send.
			LoadResult loadResult = new LoadResult(null, url);
			// 保存下载后的图片内容
			result.getLoader().setResult(loadResult);
			// 调用执行接口
			result.getLoader().sendResult();
		} else if (result != null) {
			// Loading stops before the extra is checked, so a null extra still clears the progress
			// state.
			owner.setLoading(false);
			// 执行下载的URL
			if (result.getExtra() != null) {
				// 设置下载文件的文件内容
				owner.url = StoragePaths.getImagePath(String
						.valueOf(result.getExtra()), ImageSize.Big, true);
				// 判断下载的文件是否存在
				if (owner.url != null) {
					// If decoding or rotating throws, status 1 is broadcast with the file path and
					// an error message is shown instead of the image.
					try {
						// 通过文件路径获取图片的位置数据
						owner.sourceBitmap = BitmapFactory
								.decodeFile(owner.url);
						// 调用设置图片旋转角度的方法
						owner.rotateImage();
						// 设置分享按钮显示
						owner.getContainer().getTitleBar().setRightButtonVisible(true);
					} catch (Exception ex) {
						// 设置当前下载完成的状态
						ImageViewerView.broadcastStatus(owner, true, 1, owner.url);
						// 显示图片异常消息
						owner.showInfo("图片加载出现异常！");
					}
				}
			}
		}
	}
}
