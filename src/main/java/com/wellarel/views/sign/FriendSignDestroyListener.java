/*
 * Progress listener for view_sign_friend_sign that unregisters the owner's broadcast receiver from
 * its container on each progress event; result events are ignored.
 */
package com.wellarel.views.sign;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

/**
 * 新鲜事界面注销广播接收者事件处理类
 * 
 */
final class FriendSignDestroyListener implements ProgressListener {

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

	@Override
	public final void onResult(final LoadResult result) {
	}

	@Override
	public final void onProgress(final int progress, final Object payload) {
		// The null check skips unregistering when the owner holds no receiver.
		if (owner.receiver != null)
			owner.getContainer()
					.unregisterReceiver(owner.receiver);
	}

}
