/*
 * Inserts the face a user tapped in view_sign_release_sign's face list into the content box, at
 * the current cursor position.
 */
package com.wellarel.views.sign;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.list.model.IntPair;
import com.wellarel.util.FaceHelper;

/**
 * 表情项点击事件处理类
 * 
 */
final class EmojiItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 拥有者信息
	 */
	private view_sign_release_sign owner;

	/**
	 * 类构造函数
	 * 
	 * @param owner
	 *            拥有者信息
	 */
	EmojiItemClickListener(final view_sign_release_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		// The face index comes from the clicked cell's tag, not from position, so every cell's tag
		// must be an Integer or the unboxing cast fails.
		int tag = (Integer) view.getTag();
		// The pair's width field is what FaceHelper.faceTag turns into HTML, which Html.fromHtml
		// renders through the owner's imageGetter.
		IntPair item = owner.faceList.getItem(tag);
		// 将选择的表情插入到当前光标位置
		owner.contentEdit.getText().insert(owner.contentEdit.getSelectionStart(),
				Html.fromHtml(FaceHelper.faceTag(item.width), owner.imageGetter, null));

	}
}
