/*
 * Opens the detail screen for a friend's post when a list row is tapped, by starting
 * Container_Activity with the post id, an 'ou' flag and the sign_item event tag.
 */
package com.wellarel.views.sign;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.R;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;
import com.wellarel.activity.Container_Activity;
import com.wellarel.list.model.MediaMessage;

/**
 * 新鲜事列表项点击事件处理类
 * 
 */
final class FriendSignItemClickListener implements AdapterView.OnItemClickListener {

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
	FriendSignItemClickListener(final view_sign_friend_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		// The item is read from the list's selected position, not from the position argument of
		// the click.
		MediaMessage item;
		// 获取当前选择的项
		item = owner.listView.getItem(owner.listView
				.getSelectedPosition());
		// A null item, for example when no row is selected, shows the generic operation error
		// instead of opening anything.
		if (item != null) {
			// 显示新鲜事详细信息
			Intent intent = new Intent();
			// The item's timestamp field serves as the post id under the 'sid' key.
			intent.putExtra("sid", item.timestamp);
			intent.putExtra("ou", true);
			intent.putExtra("EventChildTag",
					EventTag.sign_item.toString());
			intent.setClass(owner.getContainer(), Container_Activity.class);
			ViewFactory.startActivityIntent(intent,
					owner.getContext());
		} else {
			owner.showErrorRes(R.string.error_operate);
		}
	}
}
