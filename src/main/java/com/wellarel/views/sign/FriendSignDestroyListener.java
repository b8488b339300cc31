package com.wellarel.views.sign;

import com.wellarel.event.EventResult;
import com.wellarel.event.ViewEventListener;

/**
 * 新鲜事界面注销广播接收者事件处理类
 * 
 */
final class FriendSignDestroyListener implements ViewEventListener {

	/**
	 * 拥有者信息
	 */
	private view_sign_friend_sign owner;

	/**
	 * 类构造函数
	 * 
	 * @param owner
	 *            拥有者信息
	 */
	FriendSignDestroyListener(final view_sign_friend_sign owner) {
		this.owner = owner;
	}

	/**
	 * Nothing is done with results; cleanup happens in onProgress.
	 */
	@Override
	public final void onResult(final EventResult result) {
	}

	@Override
	public final void onProgress(final int progress, final Object payload) {
		// The receiver is unregistered on any progress call, so this must run only once per
		// registration.
		if (owner.receiver != null)
			owner.getContainer()
					.unregisterReceiver(owner.receiver);
	}

}
