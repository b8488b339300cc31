/*
 * Drives a refresh or load-more of a friend's posts in two phases through one listener. A result
 * not from cache binds a ServerApi call to the owner's updateListener and the same loader, clears
 * owner.items and, when logged in, requests pageSize posts next to the friend's edge id, passing
 * owner.items as the list the later phase reads. A later result carrying a ConfigEntry reports the
 * outcome: it resets progress or footer, copies the records into the list view, marks the end once
 * a short page arrives, and broadcasts the newest post.
 */
package com.wellarel.views.sign;

import android.content.Intent;

import com.wellarel.R;
import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.OperationState;
import com.wellarel.store.PostRecord;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;

import java.util.List;

/**
 * 刷新新鲜事事件处理类
 * 
 */
final class FriendSignRefreshListener implements ResultListener {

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
	FriendSignRefreshListener(final view_sign_friend_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(final LoadResult result) {
		if (result != null && !result.fromCache) {
			Boolean isRefresh = (Boolean) result.getPayload();
			ServerApi service = new ServerApi();
			service.bindTaskQueue(owner.updateListener, result.getLoader());
			// Nothing is requested when the login check fails.
			if (service.checkLoginState()) {
				// 清空原先的项目列表
				owner.items.clear();
				service.refreshSigns(
						owner.pageSize,
						isRefresh,
						String.valueOf(PostRecord.findEdgeId(
								String.valueOf(owner.friendId), isRefresh)), String.valueOf(owner.friendId), owner.items);
			}

			return;
		}

		// From here on the extra must be a ConfigEntry describing the request outcome.
		ConfigEntry resultInfo = (ConfigEntry) result.getExtra();
		// 请求仍在载入中则不处理
		if (resultInfo.kind == OperationState.load) {
			return;
		}
		// 初始化是否是刷新新数据标志
		Boolean isRefresh = (Boolean) result.getPayload();
		// A refresh only stops the title-bar spinner; a load-more instead re-enables the footer
		// button, setting its text first if the list is still empty.
		if (isRefresh) {
			owner.getContainer().getTitleBar()
					.toggleProgress(false);
		} else {
			if (owner.listView.getCount() == 0) {
				owner.listView
						.setFooterText(R.string.view_text_more);
			}
			// 设置列表加载更多按钮可用
			owner.listView
					.setFooterState(2);
		}
		// 判断请求执行是否成功
		if (resultInfo.kind == OperationState.success) {

			// 如果要处理的信息列表有内容，则添加到列表中
			if (owner.items != null && owner.items.size() > 0) {
				// 更新加载更多按钮文字
				if (owner.listView.getCount() == 0) {
					owner.listView
							.setFooterText(R.string.view_text_more);
				}
				// 设置加载更多按钮可用
				owner.listView
						.setFooterState(2);
				// 循环遍历载入的信息内容，依次添加到列表中
				for (PostRecord sign : (List<PostRecord>) owner.items) {
					// Refreshed records go in through addItem, load-more records through addItemAt
					// at index -1; neither notifies, which happens once after the loop.
					if (isRefresh) {
						owner.listView.addItem(view_sign_friend_sign.buildMessage(owner, sign),
								false);
					} else {
						owner.listView.addItemAt(view_sign_friend_sign.buildMessage(owner, sign),
								-1, false);
					}
				}
				// A page shorter than pageSize, for example 7 records when pageSize is 10, marks
				// the end by setting refreshing, after which FriendSignLoadResultListener stops
				// reloading.
				if (owner.items.size() < owner.pageSize) {
					owner.refreshing = true;
				}
				// 清除下载的数据
				owner.items.clear();
				// 执行列表的notifyDataSetChanged方法
				owner.listView
						.notifyAdapterChanged();
			} else {
				// 标识列表已经滚动到最底端了
				owner.refreshing = true;
			}
			// 显示新信息提示
			if (isRefresh && owner.listView.getCount() > 0) {
				// Reads item 0's timestamp, so this only runs when the list is not empty after a refresh.
				new PostRecord();
				// 查询最新的一条新鲜事记录
				PostRecord latestSign = PostRecord
						.findLatest(String.valueOf(owner.listView
								.getItem(0).timestamp));
				// The broadcast carries the newest post's body, creation time and the friend id
				// under action tag 12.
				if (latestSign != null) {
					// 显示新鲜事最新更新显示
					Intent intent = new Intent();
					intent.setAction("wellarel.view_contact_contact_list.loadcontact");
					intent.putExtra("action_tag", "12");
					intent.putExtra("body", latestSign.body);
					intent.putExtra("ct", latestSign.createTime);
					intent.putExtra("id", owner.friendId);
					AppContext.app.sendBroadcast(intent);
				}
			}
		}

	}
}
