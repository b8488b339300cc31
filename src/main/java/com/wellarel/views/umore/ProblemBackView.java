/*
 * Feedback form screen. The constructor finds the text box and turns the title bar's right button
 * into a finish button wired to ProblemBackClickListener. That listener stores the text in
 * problemText and runs the dialog helper with finishListener, which sends the text and closes the
 * screen on success.
 */
package com.wellarel.views.umore;

import android.content.Context;
import android.widget.EditText;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

/**
 * 问题反馈界面
 * 
 */
public final class ProblemBackView extends BaseView {

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * setCallback receives it.
	 */
	private ResultListener submitListener = new ProblemBackClickListener(this);

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param container
	 *            Container
	 */
	public ProblemBackView(final Context context, final Container_Activity container) {
		super(context, container);

		inflateLayout(R.layout.view_umore_user_problem_back);
		showContent();
		setTitleRes(R.string.event_tag_title_more_proble_back);
		getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_more_proble_back));
		problemEdit = (EditText) getContentView().findViewById(R.id.view_umore_user_proble_text);

		getContainer().getTitleBar().setRightButtonVisible(true);
		getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
		getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_finish);
		getContainer().getTitleBar().setCallback(submitListener);

	}

	/**
	 * Package-private so the click listener can read it; it is assigned in the constructor right
	 * after the layout is inflated.
	 */
	EditText problemEdit;

	String problemText = "";

	/**
	 * 提交反馈内容的回调
	 */
	ResultListener finishListener = new ProblemBackResultListener(this);

}
