/*
 * Contact sync screen. The constructor finds the progress widgets, installs the cancel listener as
 * the container's finish listener, and wires the right title button to startListener. Starting
 * runs the dialog helper with syncListener, which creates syncTask and updates progressBar and
 * progressText. exitListener guards the back key during a sync. All listeners share this view's
 * package-private fields.
 */
package com.wellarel.views.umore;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.ContactSyncer;
import com.wellarel.views.BaseView;

/**
 * 手机通讯录同步
 * 
 */
public final class SynchPhoneView extends BaseView {

	/**
	 * Field initializers run before the constructor body, so both listeners exist when the
	 * container and title bar receive them.
	 */
	private ProgressListener cancelListener = new SynchPhoneCancelListener(this);

	private ResultListener startListener = new SynchPhoneStartListener(this);

	ProgressBar progressBar = null; // 进度条
	TextView progressText = null; // 进度内容

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param container
	 *            Container
	 */
	public SynchPhoneView(final Context context, final Container_Activity container) {
		super(context, container);

		inflateLayout(R.layout.view_pendant_synch_phone);
		showContent();
		progressText = (TextView) getContentView().findViewById(R.id.view_pendant_synch_phone_progress);
		progressBar = (ProgressBar) getContentView().findViewById(R.id.view_pendant_synch_phone_progressbar);
		getContainer().setFinishListener(cancelListener);
		getContainer().getTitleBar().setRightButtonVisible(true);
		getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
		getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_synch);
		getContainer().getTitleBar().setCallback(startListener);
		setTitleRes(R.string.view_pendant_synch_phone_title);
		getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.view_pendant_synch_phone_title));
	}

	ResultListener exitListener = new SynchPhoneExitListener(this);
	/**
	 * Null until the first sync starts; the start and exit listeners treat null as no sync in
	 * progress.
	 */
	ContactSyncer syncTask = null;

	/**
	 * 更新同步进度的回调
	 */
	ResultListener syncListener = new SynchPhoneEventListener(this);

}
