/*
 * Reacts to the initial load result: when the extra is Boolean false, it reloads the friend's
 * posts unless the owner is already refreshing, in which case it only sets the footer to state 0.
 */
package com.wellarel.views.sign;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 新鲜事列表界面初始化时载入事件处理类
 * 
 */
final class FriendSignLoadResultListener implements ResultListener {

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
	FriendSignLoadResultListener(final view_sign_friend_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(final LoadResult result) {
		if (result.getExtra() != null) {
			// The extra must be a Boolean; any other type fails the cast.
			boolean isAuthorized = (Boolean) result.getExtra();
			if (!isAuthorized) {
				if (!owner.refreshing) {
					// 载入新鲜事列表
					view_sign_friend_sign.reloadSigns(owner, false);
				} else {
					owner.listView
							.setFooterState(0);
				}

			}
		}

	}
}
