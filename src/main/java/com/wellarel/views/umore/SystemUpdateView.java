/*
 * Update screen. The constructor wires the title bar's update button to UpdateConfirmListener.
 * loadState must then be called with extras whose "type" names an UpdateStep. It finds the
 * widgets, shows the change notes and picks the message and button text. For a forced update it
 * also hides the back button and routes the back key to UpdateEnforceListener. The confirm and
 * install listeners start updateTask's backup through downloadListener, which steps progressBar
 * and installs through installer. pendingInstall and enforced are flags shared between these
 * listeners.
 */
package com.wellarel.views.umore;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.LabelView;
import com.wellarel.convert.UpdateStep;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BackupManager;
import com.wellarel.util.UpdateChecker;
import com.wellarel.views.BaseView;

/**
 * 版本更新流程处理
 * 
 */
public final class SystemUpdateView extends BaseView {

	private ResultListener confirmListener = new UpdateConfirmListener(this);

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param container
	 *            Container
	 */
	public SystemUpdateView(final Context context, final Container_Activity container) {
		super(context, container);

		inflateLayout(R.layout.view_system_update_procedures);
		showContent();
		getContainer().getTitleBar().setRightButtonVisible(true);
		getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
		getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_update);
		getContainer().getTitleBar().setCallback(confirmListener);
		getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_system_updata));
	}

	/**
	 * Created with the view. loadState reads its content and enforce fields, and the download
	 * listener uses it to install.
	 */
	UpdateChecker installer = new UpdateChecker();
	/**
	 * Starts as update. loadState replaces it, and the listeners compare it against update and
	 * sure_install.
	 */
	UpdateStep state = UpdateStep.update;

	/**
	 * @param extras
	 *            Bundle
	 */
	public void loadState(final Bundle extras) {
		// A missing or unknown "type" leaves state null, so the null check closes the container.
		try {
			// valueOf needs the exact constant name, for example "sure_install"; a different case
			// or spelling throws and leaves state null.
			state = UpdateStep.valueOf(extras.getString("type"));
		} catch (IllegalArgumentException e) {
			state = null;
		} catch (NullPointerException e) {
			state = null;
		}
		if (state == null) {
			getContainer().close(false);
			return;
		}
		// The widgets are found here, not in the constructor, so tipLabel and progressBar stay
		// null until loadState gets past the state check.
		dataText = (TextView) getContentView().findViewById(R.id.view_system_update_procedures_data);
		messageText = (TextView) getContentView().findViewById(R.id.view_system_update_procedures_messge);
		tipLabel = (LabelView) getContentView().findViewById(R.id.view_system_update_procedures_tip);
		progressBar = (ProgressBar) getContentView().findViewById(R.id.view_system_update_procedures_progressbar);
		StringBuffer bf = new StringBuffer();
		bf.append("更新内容:");
		bf.append("\r\n");
		bf.append(com.wellarel.convert.AppUtils.nullToEmpty(installer.content));
		dataText.setText(bf.toString());
		// In a forced update whose state is neither update nor sure_install, the message text is
		// left as the layout sets it.
		if (installer.enforce) {
			getContainer().getTitleBar().setLeftButtonVisible(false);
			if (UpdateStep.update.equals(state)) {
				messageText.setText(R.string.view_system_update_proced_enforce_update);
			} else if (UpdateStep.sure_install.equals(state)) { // 确认安装
				getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_install);
				messageText.setText(R.string.view_system_update_proced_enforce_insert);
			}
			getContainer().setBackKeyListener(enforceListener);// 事件按钮进行强制性的监听
		} else if (UpdateStep.sure_install.equals(state)) {
			getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_install);
			messageText.setText(R.string.view_system_update_proced_noenforce_insert);
		} else {
			messageText.setText(R.string.view_system_update_proced_noenforce_update);
		}
	}

	private TextView messageText = null;
	LabelView tipLabel = null;
	private TextView dataText = null;
	ProgressBar progressBar = null; // 进度条

	private ResultListener enforceListener = new UpdateEnforceListener(this);

	ResultListener installListener = new UpdateInstallListener(this);

	/**
	 * Set when the install prompt is shown instead of running a backup; UpdateInstallListener
	 * clears it on the next answer.
	 */
	boolean pendingInstall = false;
	BackupManager updateTask = null;
	/**
	 * True from the start of writeBackup until the finish step; while it is true, the back key
	 * only shows an error.
	 */
	boolean enforced = false;

	/**
	 * 升级数据处理的回调
	 */
	ResultListener downloadListener = new UpdateDownloadListener(this);

}
