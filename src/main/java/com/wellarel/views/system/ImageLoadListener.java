/*
 * Downloads owner.downloadUrl and shows the image in ImageViewerView. The work phase fetches the
 * file into owner.url and gives the loader a result flagging whether a path came back. The
 * delivery phase clears the loading state. It then decodes the file into owner.sourceBitmap,
 * rotates it, shows the share button and broadcasts completion, or shows a message on failure.
 */
package com.wellarel.views.system;

import android.graphics.BitmapFactory;

import com.wellarel.config.UrlDownloader;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 图片下载过程的监听逻辑
 * 
 * 
 */
final class ImageLoadListener implements ResultListener {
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
	ImageLoadListener(ImageViewerView viewer) {
		// 接收ImageViewerView.this
		owner = viewer;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.wellarel.loader.ResultListener#onResult(com.wellarel.loader.LoadResult)
	 */
	@Override
	public final void onResult(LoadResult loadResult) {
		// The download runs inside this call and fills owner.url. The delivery phase reads the
		// path from owner.url, not from the result.
		if (loadResult != null && !loadResult.fromCache) {
			// 下载文件，成功则返回文件名，失败则返回null
			owner.url = UrlDownloader.downloadToFile(owner.downloadUrl);
			// 保存结果数据
			LoadResult result = new LoadResult((owner.url != null),
					owner.url);
			loadResult.getLoader().setResult(result);
			// 执行后续服务
			loadResult.getLoader().sendResult();
		} else if (loadResult != null) {
			// 设置当前下载完成的状态
			owner.setLoading(false);
			// 判断网络图片是否是下载成功的
			if ((Boolean) loadResult.getPayload()) {
				// 判断捕获到下载的文件是否存在
				if (AppUtils.isExistingFile(owner.url)) {
					// Completion is broadcast with the same arguments whether decoding succeeds or
					// throws. Only the exception path adds a message.
					try {
						// 通过文件路径获取图片的位置数据
						owner.sourceBitmap = BitmapFactory
								.decodeFile(owner.url);
						// 调用设置图片旋转角度的方法
						owner.rotateImage();
						// 设置分享按钮显示
						owner.getContainer().getTitleBar().setRightButtonVisible(true);
						// 设置当前下载完成的状态
						ImageViewerView.broadcastStatus(owner, true, 1, owner.url);
					} catch (Exception ex) {
						// 设置当前下载完成的状态
						ImageViewerView.broadcastStatus(owner, true, 1, owner.url);
						// 显示图片异常消息
						owner.showInfo("图片加载出现异常！");
					}
				} else {
					// 提示指定图片不存在消息
					owner.showInfo("指定的图片不存在！");
				}
			} else {
				// 提示图片文件下载失败消息
				owner.showInfo("图片文件下载失败！");
			}
		}
	}
}
