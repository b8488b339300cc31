/*
 * Shows a fixed remark text in a TextView built in code instead of an inflated layout, then sets
 * the title the same way as the other about screens.
 */
package com.wellarel.views.umore;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;
import com.wellarel.views.LayoutScale;

/**
 * 更多-关于-备注
 * 
 */
public final class RemarkView extends BaseView {
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param container
	 *            Container
	 */
	public RemarkView(final Context context, final Container_Activity container) {
		super(context, container);

		TextView label = new TextView(context);
		// Padding is in pixels: 0 left, 10 top, 5 right, 0 bottom.
		label.setPadding(0, 10, 5, 0);
		label.setSingleLine(false); // 多行
		label.setTextColor(Color.BLACK);
		// The base size of 18 goes through LayoutScale.scaleFloat rather than being used directly.
		label.setTextSize(LayoutScale.scaleFloat(18F));
		label.setText(R.string.aboutkaixinhaobu_remark_content);
		setContentView(label);
		showContent();
		setTitleRes(R.string.aboutkaixinhaobu_remark);
		getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.aboutkaixinhaobu_remark));
	}

}
