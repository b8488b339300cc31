/*
 * Base view that drives the host Container_Activity's confirm and progress dialogs for messages,
 * loading state and results. Only the constructor taking a Container_Activity stores it, so the
 * dialog methods need that constructor, since getContainer is otherwise null; setMenuItems and
 * showContent then simply do nothing. handleResult turns a ConfigEntry's kind into loading,
 * message and callback steps. getTitle supplies the dialog title from title, from titleRes or from
 * a default string.
 */
package com.wellarel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellarel.R;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.config.ConfigEntry;
import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.DialogButtons;
import com.wellarel.convert.MessageType;
import com.wellarel.convert.OperationState;
import com.wellarel.util.AppUtils;

import java.util.List;

/**
 * 自定义View基类
 */
public class BaseView extends HelperBaseView {
	/**
	 * Set only by the Container_Activity constructor, which also passes it up as the host
	 * activity.
	 */
	private Container_Activity activity = null;


	public BaseView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}
	public BaseView(Context paramContext, Container_Activity paramActivity) {
		super(paramContext, paramActivity);
		this.activity = paramActivity;		
	}


	/**
	 * 提示框的标题
	 */
	private String getTitle() {
		// Fills an empty title in order: first the titleRes string if one is set, then the
		// app_showpick_title string. The result is cached in title so later calls skip the lookup.
		if (this.title == null || this.title.equals("")) {
			if (titleRes > 0) {
				setTitleRes(titleRes);
			}
			if (this.title == null || "".equals(this.title)) {
				this.title = AppUtils.getStringById(R.string.app_showpick_title);
			}
		}
		return this.title;
	}

	public final View findChildView(final int id) {
		return contentView != null ? contentView.findViewById(id) : null;
	}


	/**
	 * 显示提示框
	 * @param s
	 * @param onResultListener
	 */
	public final void showPickDialog(int s, ResultListener onResultListener) {
		// The shared confirm dialog is reconfigured on each call, so message, title and OK/Cancel
		// buttons from an earlier use are replaced before show.
		this.getContainer().getConfirmDialog().setMessage(AppUtils.getStringById(s));
		this.getContainer().getConfirmDialog().setTitle(getTitle());
		this.getContainer().getConfirmDialog().setButtons(DialogButtons.ok_cancel, onResultListener);
		this.getContainer().getConfirmDialog().show();
	}

		
	/**
	 * 处理事件
	 * @param configEntry	回调处理类
	 * @param onResultListener	回调结果的动作
	 */
	public final void handleResult(ConfigEntry configEntry,
			ResultListener onResultListener) {
		// Called only to make sure title is filled.
		getTitle();
		Boolean finish = false;
		if (configEntry != null){
				// Kinds: load shows the spinner, error a 2-second error message, approve a
				// 1-second warning, and success a 1-second general message plus the callback.
				// Other kinds and a null entry do nothing.
				if (configEntry.kind.equals(OperationState.load)) {		
					  setLoading(true);					 
				} else if (configEntry.kind.equals(OperationState.error)
						|| configEntry.kind.equals(OperationState.approve)) {
					if (configEntry.kind.equals(OperationState.error)) {						
						showMessage(MessageType.Error, configEntry.name, 2);					   
					}else{
						showMessage(MessageType.Warning, configEntry.name, 1);
					}
				} else if (configEntry.kind.equals(OperationState.success)) {
					if (finish) {
						setLoading(false);
					}else{
						showMessage(MessageType.General, configEntry.name, 1);	
					}		
					if(onResultListener != null){						
						// The listener runs only on success and gets a LoadResult with null as its
						// first argument and the entry as its second.
						onResultListener.onResult(new LoadResult(null, configEntry));
					}																									
				}			
		}
	}


	
	/** 显示信息框
	 * @param type 信息类型
	 * @param name 信息内容
	 * @param seconds 停留几秒
	 */
	public final void showMessage(MessageType type, final String name, final int seconds) {
		// Cancels what the progress dialog shows, then sets style and text and shows it for the
		// given seconds. Errors from handleResult stay 2 seconds; the helper methods below use 1.
		this.getContainer().getProgressDialog(false).cancel();
		this.getContainer().getProgressDialog(false).setStyle(type);
		this.getContainer().getProgressDialog(false).setMessage(name);
		this.getContainer().getProgressDialog(false).show(seconds);
	}
		
	/**
	 * 是否强制更新
	 * @param onResultListener 回调对象
	 * @param buttons 显示的按钮
	 */
	public final void showUpdateDialog(ResultListener onResultListener, DialogButtons buttons) {
		// Same steps as showPickDialog, but with a fixed update message and caller-chosen buttons.
		this.getContainer().getConfirmDialog().setMessage(AppUtils.getStringById(R.string.view_system_update_proce_enforce_repeat));
		this.getContainer().getConfirmDialog().setTitle(getTitle());
		this.getContainer().getConfirmDialog().setButtons(buttons, onResultListener);
		this.getContainer().getConfirmDialog().show();
	}


	/**
	 * 设置选项菜单的菜单项
	 
	 * @param items
	 *            菜单项
	 */
	public final void setMenuItems(List items) {
		// Skipped silently when there is no activity or it has no options menu.
		if (activity != null) {
			if (activity.getOptionsMenu()!=null) {
				activity.getOptionsMenu().setItems(items); 
			}
		}
	}


	/**
	 * 显示或隐藏等待框
	 * 
	 * @param isTrue
	 *            true/false
	 */
	public final void setLoading(boolean isTrue) {
			//正在进入
			if (isTrue) {
				// Loading uses the same progress dialog as messages, with empty text and 0 as its
				// duration; passing false cancels it.
				this.getContainer().getProgressDialog(false).setStyle(MessageType.LoadIng);
				this.getContainer().getProgressDialog(false).setMessage("");
				this.getContainer().getProgressDialog(false).show(0);
			} else{
				this.getContainer().getProgressDialog(false).cancel();
			}	
	}

	/**
	 * 表单异常处理自动提示框
	 * @param resId 提示内容在资源文件的ID
	 */
	public final void showErrorRes(final int resId) {
		showMessage(MessageType.Error, AppUtils.getStringById(resId), 1);
	}
	public final void showError(final String name) {
		showMessage(MessageType.Error, name, 1);
	}
	
	public final void showInfoRes(final int resId) {
		showMessage(MessageType.General, AppUtils.getStringById(resId), 1);
	}
	public final void showInfo(final String name) {
		showMessage(MessageType.General, name, 1);
	}
	/**
	 * 显示主界面
	 */
	public final Boolean showContent() {
		if (activity != null) {
			// Returns true even when no activity is set and nothing is shown.
			activity.setContentView(getContentView());
		}
		return true;
	}



	public final Container_Activity getContainer() {
		// Null for views made with the AttributeSet constructor.
		if (activity != null) {
			return activity;
		}
		else
		{
			return null;
		}		
	}

	public final void setTitleRes(int paramInt) {
		this.titleRes = paramInt;
		// A string lookup that returns null falls back to a fixed built-in title. An empty string
		// is kept here and later replaced in getTitle.
		this.title = AppUtils.getStringById(this.titleRes);
		if (this.title == null) {
			this.title = "\u63d0\u793a";
		}
	}

}
