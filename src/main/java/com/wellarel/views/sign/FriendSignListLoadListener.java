/*
 * Loads a friend's post list in two branches of the same listener. A result not marked fromCache
 * makes it build list items from the local PostRecord store, optionally asking the server for more
 * first, and pass them back to the loader through setResult and sendResult. A result marked
 * fromCache puts its extra into the list view, arms load-more, stops the title-bar progress and
 * sets the footer to the empty or more state.
 */
package com.wellarel.views.sign;

import com.wellarel.R;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.ContentType;
import com.wellarel.store.PostRecord;
import com.wellarel.store.Tag;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.list.model.MediaMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息列表加载完成时事件处理类
 * 
 */
final class FriendSignListLoadListener implements ResultListener {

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
	public final void onResult(final LoadResult result) {
		if (result == null || result.fromCache) {
			// Any failure while casting or setting the items is swallowed, so the load-more
			// listener and footer below are still set.
			try {
				@SuppressWarnings("unchecked")
				ArrayList<MediaMessage> signlists = (ArrayList<MediaMessage>) result
						.getExtra();
				owner.listView.setItems(signlists);
				// 将列表数据载入成功标志设置为true
				owner.listView.canLoadMore = true;
				owner.listView
						.rebuildAdapter();
			} catch (Exception er) {
			}

			// 设置上拉监听事件
			owner.listView.setLoadMoreListener(owner.loadMoreListener);
			// 停止载入状态
			owner.getContainer().getTitleBar()
					.toggleProgress(false);
			// An empty list gets footer state 1 with the empty-list text; otherwise state 2 with
			// the more text, the state other listeners use for an enabled load-more button.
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
		// The server is asked only when a positive noteId is absent from the local store; it
		// requests pageSize posts from the friend's edge id with the refresh flag set.
		new PostRecord();
		// 如果传递过来的Note编号大于0，并且本地数据库不包含该编号的新鲜事
		if (owner.noteId > 0
				&& PostRecord.findById(owner.noteId) == null) {
			// 新建网络连接处理对象
			new ServerApi()
					.refreshSigns(
							owner.pageSize,
							true,
							String.valueOf(PostRecord.findEdgeId(
									String.valueOf(owner.friendId), true)),
							String.valueOf(owner.friendId), null);
		}
		// 创建一个新的信息列表做来载入信息列表时使用
		List<Object> list = new ArrayList<Object>();
		// 给自己的新鲜事项目类型列表赋值
		new Tag();
		// The user sign types are reloaded into owner.signList before the records are converted.
		owner.signList = Tag
				.listByParent(ContentType.users_sign_type);
		// 循环查询信息列表中的信息对象，然后添加到列表载入对象中
		for (PostRecord sign : (List<PostRecord>) PostRecord.listByUser(String.valueOf(owner.friendId))) {
			// Each PostRecord of this friend becomes one list item through buildMessage.
			list.add(view_sign_friend_sign.buildMessage(owner, sign));
		}
		// 设置列表载入对象
		LoadResult loaded = new LoadResult(null, list);
		// The built list goes back through the loader that delivered this result.
		result.getLoader().setResult(loaded);
		result.getLoader().sendResult();
	}
}
