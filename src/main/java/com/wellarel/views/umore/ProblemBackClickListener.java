/*
 * Handles the feedback screen's title bar callback. When the extra parses to 2, the typed text is
 * copied into the owner and the dialog helper runs with the owner's finishListener. An empty text
 * box shows an error and sends nothing.
 */
package com.wellarel.views.umore;

import com.wellarel.R;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class ProblemBackClickListener implements ResultListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            ProblemBackView
	 */
	ProblemBackClickListener(final ProblemBackView r) {
		owner = r;
	}

	private ProblemBackView owner;

	@Override
	public void onResult(final LoadResult r) {
		if (r.getExtra() != null) { // 判断提类型
			switch (AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(r.getExtra()))) {
				case 2: // 完成按钮按下后的界面事件
					if (!owner.problemEdit.getText().toString().equals("")) {
						owner.getContainer().getTitleBar().toggleProgress(true);// 添加“正在发送...”时的事件按钮效果
						// The text is stored before execute because ProblemBackResultListener
						// sends problemText, not the live text box.
						owner.problemText = owner.problemEdit.getText().toString();
						owner.getDialogHelper().setListener(owner.finishListener);
						owner.getDialogHelper().execute();
					} else {
						owner.showErrorRes(R.string.view_umore_user_proble_back_null);
					}
					break;
				default:
					break;
			}
		}
	}
}
