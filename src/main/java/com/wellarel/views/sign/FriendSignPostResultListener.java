/*
 * After a post is published, reloads the owner's friend post list with the refresh flag set, but
 * only when the result extra parses to state 2.
 */
package com.wellarel.views.sign;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 发表一条新鲜事后操作事件处理类
 * 
 */
final class FriendSignPostResultListener implements ResultListener {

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
	FriendSignPostResultListener(final view_sign_friend_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(final LoadResult result) {
		if (result.getExtra() != null) {
			// The extra is turned into a string and parsed; a non-numeric value gives -1, which
			// falls to the default branch and does nothing.
			int state = AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result.getExtra()));
			switch (state) {
			case 2:
				view_sign_friend_sign.reloadSigns(owner, true);
				break;
			default:
				break;

			}
		}
	}
}
