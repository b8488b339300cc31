/*
 * Progress callback for the SMS view that unregisters the view's broadcast receiver from its
 * container when progress is reported.
 */
package com.wellarel.views.system;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

/**
 * 短信处理服务监听类
 * 
 */
final class SmsDestroyListener implements ProgressListener {
	/**
	 * view_system_sms
	 */
	private view_system_sms owner;

	/**
	 * 构造函数
	 * 
	 * @param sms
	 */
	SmsDestroyListener(view_system_sms sms) {
		// 接收view_system_sms
		owner = sms;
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
			// Guarded so a view that never registered a receiver is left alone.
			owner.getContainer().unregisterReceiver(owner.receiver);
		}
	}

	/**
	 * No work on the final result, because cleanup is done in onProgress.
	 */
	@Override
	public final void onResult(LoadResult result) {

	}
}
