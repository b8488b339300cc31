package com.wellarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellarel.R;
import com.wellarel.controls.CustomizeDialog;
import com.wellarel.controls.LoadingDialog;
import com.wellarel.controls.MenuDialog;
import com.wellarel.controls.TipToast;
import com.wellarel.list.model.ContactItem;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;
import com.wellarel.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类: 标题栏、提示框、等待框、选项菜单和返回结果的监听
 */
public class BaseActivity extends Activity {
	private static final int EXIT_ITEM = 1001;
	private TitleBarView titleBar = null;
	private TipToast progressDialog = null;
	private CustomizeDialog confirmDialog = null;
	private LoadingDialog loadingDialog = null;
	private MenuDialog optionsMenu = null;
	/** startActivityForResult 的结果交给它 */
	private ResultListener resultListener = null;

	/** 布局放在标题栏下面 */
	@Override
	public void setContentView(int layoutResID) {
		titleBar = new TitleBarView(this, layoutResID);
		super.setContentView(titleBar);
	}

	@Override
	public void setContentView(View view) {
		titleBar = new TitleBarView(this, view);
		super.setContentView(titleBar);
	}

	public final TitleBarView getTitleBar() {
		return titleBar;
	}

	/**
	 * 标签页的标题栏: 没有返回按钮
	 */
	public final void setTitleBarMode(boolean tabPage) {
		titleBar.setLeftButtonVisible(!tabPage);
	}

	/** 信息提示框 */
	public final TipToast getProgressDialog(boolean simple) {
		if (progressDialog == null) {
			progressDialog = new TipToast(this, simple);
		}
		return progressDialog;
	}

	/** 询问框 */
	public final CustomizeDialog getConfirmDialog() {
		if (confirmDialog == null) {
			confirmDialog = new CustomizeDialog(this);
		}
		return confirmDialog;
	}

	/** 等待框 */
	public final LoadingDialog getLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		return loadingDialog;
	}

	/** 菜单键弹出的选项菜单 */
	public final MenuDialog getOptionsMenu() {
		if (optionsMenu == null) {
			optionsMenu = new MenuDialog(this);
		}
		return optionsMenu;
	}

	/**
	 * 标签页: 选项菜单里放退出项 (开启退出提示时先询问)
	 */
	public final void addExitMenuItem() {
		List<ContactItem> items = new ArrayList<ContactItem>(1);
		items.add(new ContactItem(EXIT_ITEM, getString(R.string.menu_exit), new ExitCallback(), R.drawable.menu_exit));
		getOptionsMenu().setItems(items);
	}

	public final void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}

	/**
	 * 结果交给监听者: payload 为返回的 Intent, extra 为请求码, tag 为结果码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultListener != null) {
			resultListener.onResult(new LoadResult(data, requestCode, resultCode, (byte) 0));
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (optionsMenu != null) {
			optionsMenu.dismiss();
		}
		super.onDestroy();
	}

	private static final class ExitCallback implements ResultListener {
		@Override
		public void onResult(LoadResult result) {
			AppContext.app.goBack();
		}
	}
}
