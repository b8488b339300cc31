package com.wellarel.views.pendant;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.list.model.IntPair;
import com.wellarel.util.FaceHelper;

/**
 * 把点中的表情插入输入框的光标处
 */
final class FaceItemClickListener implements AdapterView.OnItemClickListener {
	private view_pendant_casual host;

	FaceItemClickListener(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 表情的位置在格子的 tag 里 (FaceAdapter)
		IntPair item = this.host.faceList.getItem(((Integer) view.getTag()).intValue());
		if (item != null) {
			// getSelectionStart is -1 without a cursor; clamping inserts at the start.
			int start = Math.max(0, this.host.inputEditText.getSelectionStart());
			// The tag is turned back into a drawable by imageGetter, so the face shows inline.
			this.host.inputEditText.getText().insert(start,
					Html.fromHtml(FaceHelper.faceTag(item.width), this.host.imageGetter, null));
		}
	}
}
