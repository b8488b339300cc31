/*
 * Progress callback for the account edit view that unregisters the owner's broadcast receiver from
 * its container when progress is reported, while the result callback does nothing.
 */
package com.wellarel.views.system;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

/**
 * 更改账号内容视图销毁监听类
 * 
 */
final class AccountEditDestroyListener implements ProgressListener {
	/**
	 * view_system_web_account_edit
	 */
	private view_system_web_account_edit owner = null;

	/**
	 * 构造函数
	 * 
	 * @param view_web_account_edit
	 */
	AccountEditDestroyListener(view_system_web_account_edit view_web_account_edit) {
		// 接收view_system_web_account_edit
		owner = view_web_account_edit;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.wellarel.loader.ProgressListener#onProgress(int, java.lang.Object)
	 */
	@Override
	public final void onProgress(int i, Object obj) {
		// 删除注册的广播接收服务
		if (owner.receiver != null) {
			// The null check skips views that never registered a receiver.
			owner.getContainer().unregisterReceiver(
					owner.receiver);
		}
	}

	/**
	 * No work on the final result, since the receiver cleanup happens only in onProgress.
	 */
	@Override
	public final void onResult(LoadResult result) {

	}
}
