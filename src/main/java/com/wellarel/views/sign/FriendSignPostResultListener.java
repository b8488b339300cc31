package com.wellarel.views.sign;

import com.wellarel.common.Convert;
import com.wellarel.event.EventResult;
import com.wellarel.event.ResultCallback;

/**
 * 发表一条新鲜事后操作事件处理类
 * 
 */
final class FriendSignPostResultListener implements ResultCallback {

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
	public final void onResult(final EventResult result) {
		// Only state 2 reloads the list with appendSigns(true); any other state is ignored.
		if (result.getExtra() != null) {
			int state = Convert.toInt(Convert
					.toText(result.getExtra()));
			switch (state) {
			case 2:
				owner.appendSigns(true);
				break;
			default:
				break;

			}
		}
	}
}
