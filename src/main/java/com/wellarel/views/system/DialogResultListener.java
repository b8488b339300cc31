/*
 * Handles the image viewer's dialog buttons by the Integer flag in the result extra. Flag 2 saves
 * the image outside type 2, or calls sendDefaultStatus in type 2. Flag 1 broadcasts status 2 if
 * the image was saved in type 2. Any other flag does nothing.
 */
package com.wellarel.views.system;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 图片查看视图对话框回调监听类
 * 
 */
final class DialogResultListener implements ResultListener {
	/**
	 * ImageViewerView
	 */
	private ImageViewerView owner;

	/**
	 * 构造函数
	 * 
	 * @param viewer
	 *            ImageViewerView
	 */
	DialogResultListener(ImageViewerView viewer) {
		// 接收ImageViewerView
		owner = viewer;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.wellarel.loader.ResultListener#onResult(com.wellarel.loader.LoadResult)
	 */
	@Override
	public final void onResult(LoadResult result) {
		// The extra is unboxed straight from Integer, so callers must pass an Integer here.
		int flag = (Integer) result.getExtra();
		// 判断是否是确定按钮
		if (flag == 2) {
			// 判断是否是相册模式
			if (owner.type != 2) {
				// 调用抽出的方法
				ImageViewerView.saveImage(owner);
				// Returning here keeps the container open after a save.
				return;
			} else {
				// 调用唯一删除照片的方法
				ImageViewerView.sendDefaultStatus(owner, true);
			}
		} else {
			// 简单判断是否是取消
			if (flag == 1) {
				// 判断用户是否在相册模式下曾保存过当前图片
				if (owner.type == 2 && owner.saved) {
					// 设置当前下载完成的状态
					ImageViewerView.broadcastStatus(owner, true, 2, null);
				}
			} else {
				// 放回
				return;
			}
		}
		// Reached only by the type 2 path of flag 2 and by flag 1, both of which close the
		// container.
		owner.getContainer().finish();
	}
}
