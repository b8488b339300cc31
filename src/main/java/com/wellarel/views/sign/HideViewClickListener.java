/*
 * Hides view_sign_release_sign's face list on click; which view was tapped does not matter.
 */
package com.wellarel.views.sign;

import android.view.View;

/**
 * 隐藏某一视图项 点击事件处理类
 * 
 */
final class HideViewClickListener implements View.OnClickListener {

	/**
	 * 拥有者对象
	 */
	private view_sign_release_sign owner;

	/**
	 * 类构造函数
	 * 
	 * @param owner
	 *            拥有者信息
	 */
	HideViewClickListener(final view_sign_release_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View arg0) {
		owner.faceList.setVisibility(View.GONE);

	}

}
