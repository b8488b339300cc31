package com.wellarel.views.sign;

import com.wellarel.R;
import com.wellarel.api.SignService;
import com.wellarel.common.DataType;
import com.wellarel.data.SignRecord;
import com.wellarel.data.TypeRecord;
import com.wellarel.event.EventResult;
import com.wellarel.event.ResultCallback;
import com.wellarel.model.item.SignItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息列表加载完成时事件处理类
 * 
 */
final class FriendSignListLoadListener implements ResultCallback {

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
	FriendSignListLoadListener(final view_sign_friend_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(final EventResult result) {
		// A null result also enters this branch, where getExtra would throw; that throw is not
		// inside the try, so it is not caught.
		if (result == null || result.fromCache) {
			try {
				@SuppressWarnings("unchecked")
				ArrayList<SignItem> signlists = (ArrayList<SignItem>) result
						.getExtra();
				// A bad cast or list error is swallowed, but the footer is still set below.
				owner.listView.setItems(signlists);
				// 将列表数据载入成功标志设置为true
				owner.listView.loaded = true;
				owner.listView
						.notifyChanged();
			} catch (Exception er) {
			}

			// 设置上拉监听事件
			owner.listView.setLoadMoreListener(owner.loadMoreListener);
			// 停止载入状态
			owner.getContainer().getTitleBar()
					.setLoading(false);
			// Zero items shows the empty text with footer state 1; otherwise the more text with
			// state 2.
			if (owner.listView.getCount() <= 0) {
				owner.listView
						.setFooterText(R.string.view_sign_friend_sign_list_empty);
				owner.listView
						.setFooterState(1);
			} else {
				owner.listView
						.setFooterText(R.string.view_text_more);
				owner.listView
						.setFooterState(2);
			}
			return;
		}
		new SignRecord();
		// 如果传递过来的Note编号大于0，并且本地数据库不包含该编号的新鲜事
		if (owner.noteId > 0
				&& SignRecord.findById(owner.noteId) == null) {
			// 新建网络连接处理对象
			new SignService()
					.refreshSigns(
							owner.pageSize,
							true,
							String.valueOf(SignRecord.findEdgeId(
									String.valueOf(owner.friendId), true)),
							String.valueOf(owner.friendId), null);
		}
		// 创建一个新的信息列表做来载入信息列表时使用
		List<Object> list = new ArrayList<Object>();
		// 给自己的新鲜事项目类型列表赋值
		new TypeRecord();
		owner.signList = TypeRecord
				.nameById(DataType.users_sign_type);
		// 循环查询信息列表中的信息对象，然后添加到列表载入对象中
		for (SignRecord sign : (List<SignRecord>) SignRecord.listByUser(String.valueOf(owner.friendId))) {
			// Rows are converted from local records for this friend only; the loader then finishes
			// with this list.
			list.add(owner.convert(sign));
		}
		// 设置列表载入对象
		EventResult loaded = new EventResult(null, list);
		result.getLoader().setResult(loaded);
		result.getLoader().finish();
	}
}
