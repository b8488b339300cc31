/*
 * A screen that either binds an MSN account (model 1) or sends an MSN invite (model 2), depending
 * on the bundle passed to restoreState. The constructor turns the right title-bar button into save
 * and routes its presses to saveListener. restoreState must run before saveAccount, since it finds
 * the input views and, for model 1, preloads the first stored MSN record. saveAccount validates
 * the input and sets the package-visible name, password and operation fields. It then starts the
 * dialog helper with saveResultListener, which reads those fields in both of its phases.
 */
package com.wellarel.views.system;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.ActionType;
import com.wellarel.convert.BlogPlatform;
import com.wellarel.convert.ContactUtils;
import com.wellarel.store.MessageRecord;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

import java.util.List;

/**
 * 帐号编辑视图
 * 
 */
public final class AccountEditView extends BaseView {
	/**
	 * 文本输入框的输入方式
	 */
	int model = 0;
	/**
	 * 是否是新建帐号
	 */
	boolean isNew = true;
	/**
	 * 保存事件
	 */
	private String action;
	/**
	 * 没有修改任何帐号标志符
	 */
	private int editIndex = -1;
	/**
	 * 用户名
	 */
	String name = "";
	/**
	 * 用户密码
	 */
	String password = "";
	/**
	 * 用户输入的待确认值
	 */
	private String pendingValue = "";
	/**
	 * 常用短信帐号数据缓存
	 */
	MessageRecord account = null;
	/**
	 * 传入参数
	 */
	private int tag = -1;
	/**
	 * 对帐号进行什么操作： 添加、修改或者删除
	 */
	ActionType operation = ActionType.Add;
	/**
	 * 表示选中帐号的id
	 */
	Long accountId = 0L;
	/**
	 * 帐号名输入框
	 */
	EditText nameInput;
	/**
	 * 密码输入框
	 */
	EditText passwordInput;
	/**
	 * 显示密码选择框
	 */
	private CheckBox showPasswordBox;
	/**
	 * 提示视图
	 */
	private TextView tipView;
	/**
	 * 保存点击事件侦听器
	 */
	private ResultListener saveListener = new ResultDispatchListener(this);
	/**
	 * 保存回调事件监听类
	 */
	ResultListener saveResultListener = new AccountEditSaveListener(this);

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param container
	 */
	public AccountEditView(Context context, Container_Activity container) {
		// The layout is inflated and shown here so that restoreState can later find the inputs in
		// the content view.
		super(context, container);
		// 载入指定的视图
		this.inflateLayout(R.layout.view_system_account_edit);
		// 显示内容
		this.showContent();
		// 显示顶部控制条
		this.getContainer().getTitleBar().setRightButtonVisible(true);
		// 设置特定的控制按钮  
		this.getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
		// 设置控制按钮文字
		this.getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_save);
		// 设置控制按钮事件
		this.getContainer().getTitleBar().setCallback(saveListener);
	}

	/**
	 * 校验输入内容，确定操作类型后启动保存任务
	 */
	void saveAccount() {
		// Model 2 takes the first branch, and models 0 and 1 share the else branch with its common
		// tail. Any other model does nothing.
		if (this.model != 0 && this.model != 1) {
			switch (this.model) {
			case 2: {
				String inputName = this.nameInput.getText().toString().trim();
				// Model 2 needs a valid email and a non-empty password. Each failure shows its own
				// message and starts nothing.
				if (inputName != null && !"".equals(inputName)) {
					// 校验邮箱格式
					if (ContactUtils.checkEmail(inputName) == "") {
						this.showErrorRes(R.string.view_system_account_email_name);
						break;
					}
					String inputPassword = this.passwordInput.getText()
							.toString().trim();
					// Only when both inputs pass are name and password stored and the save task
					// started.
					if (inputPassword != null && !"".equals(inputPassword)) {
						this.name = inputName;
						this.password = inputPassword;
						this.getContainer().getTitleBar().toggleProgress(true);
						this.getDialogHelper().setListener(this.saveResultListener);
						this.getDialogHelper().execute();
						break;
					}
					this.showErrorRes(R.string.view_system_account_pwd);
					break;
				}
				this.showErrorRes(R.string.view_system_account_name);
				break;
			}
			default:
				break;
			}
		} else {
			switch (this.model) {
			case 1: {
				// With a preloaded record the input is not checked as an email. Empty text selects
				// Delete and anything else selects Edit, so clearing the field removes the
				// binding.
				if (!this.isNew) {
					// 已有帐号时，输入为空则删除，否则修改
					if ("".equals(this.nameInput.getText().toString().trim())) {
						this.operation = ActionType.Delete;
						break;
					}
					this.operation = ActionType.Edit;
					break;
				}
				// A new binding needs a non-empty, valid email. Each failure returns, so the
				// shared tail below never runs.
				String inputName = this.nameInput.getText().toString().trim();
				if (inputName != null && !"".equals(inputName)) {
					// 校验邮箱格式
					if (ContactUtils.checkEmail(inputName) == "") {
						this.showErrorRes(R.string.view_system_account_email_name);
						return;
					}
					this.operation = ActionType.Add;
					break;
				}
				this.showErrorRes(R.string.view_system_account_name);
				return;
			}
			default:
				break;
			}
			// This is the shared tail for models 0 and 1. Model 0 arrives here with no validation
			// and with operation left as it was.
			this.name = this.nameInput.getText().toString().trim();
			this.getContainer().getTitleBar().toggleProgress(true);
			this.getDialogHelper().setListener(this.saveResultListener);
			this.getDialogHelper().execute();
		}
	}

	/**
	 * 显示与当前MSN账号绑定帐号的提示内容
	 * 
	 * @param name
	 *            MSN帐号
	 * @param accountName
	 *            绑定帐号
	 */
	void showBindTip(String name, String accountName) {
		// A null bound name clears the tip. Otherwise the format gets the platform name twice, and
		// the delete hint is added on a new line.
		if (accountName != null) {
			// 设置提示信息
			String tip = AppUtils
					.getStringById(R.string.view_web_tblog_bind_delete);
			tipView.setText(String
					.format(AppUtils
							.getStringById(R.string.view_system_account_bind_tip_string),
							name, accountName, name)
					+ "\n" + tip);
		} else {
			tipView.setText("");
		}
	}

	/**
	 * Reads action, model, tag and title from the bundle. A missing title falls back to the
	 * default edit-view title.
	 */
	public final void restoreState(final Bundle bundle) {
		this.action = bundle.getString("action");
		// 显示哪个页面
		this.model = bundle.getInt("model");
		// 获取传入的标记
		this.tag = bundle.getInt("tag");
		// 获取需要显示的标题
		String title = bundle.getString("title");
		// 设置标题
		this.getContainer().getTitleBar()
				.setTitle(title == null ? AppUtils
						.getStringById(R.string.event_tag_title_system_edit_view)
						: title);
		// 初始化页面上的控件
		// 找到账号输入框
		this.nameInput = (EditText) this.getContentView().findViewById(
				R.id.view_system_account_name);
		// 找到密码输入框
		this.passwordInput = (EditText) this.getContentView().findViewById(
				R.id.view_system_account_password);
		// 找到checkbox
		this.showPasswordBox = (CheckBox) this.getContentView().findViewById(
				R.id.view_system_account_show_pwd);
		// 设置显示密码checkbox不可见
		this.showPasswordBox.setVisibility(View.GONE);
		// 设置显示密码checkbox的监听事件
		this.showPasswordBox
				.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		// 找到提示框
		this.tipView = (TextView) this.getContentView().findViewById(
				R.id.view_system_account_tip);

		// 根据调用服务来确定调用哪个服务且使用什么样的输入方式
		switch (model) {
		// 如果是MSN账号绑定
		case 1:
			// 调用MessageRecord中的queryByType方法查找MSN账号绑定
			List<MessageRecord> dataList = MessageRecord
					.queryByType(String.valueOf(BlogPlatform.msn_sign.getId()));
			// 隐藏密码框
			passwordInput.setVisibility(View.GONE);
			// 设置提示
			this.tipView.setText("");
			// Only the first stored MSN record is used. Setting accountId and clearing isNew makes
			// saveAccount choose Edit or Delete instead of Add.
			if (dataList != null && dataList.size() > 0) {
				// 如果MSN帐号存在，则设置用户名
				this.nameInput.setText(dataList.get(0).body);
				// 显示帐号绑定情况
				showBindTip("MSN", dataList.get(0).objectName);
				this.accountId = dataList.get(0).rowId;
				this.isNew = false;
			}
			break;
		// Model 2 keeps the password input visible and relabels the button as finish.
		case 2:
			// 设置按钮文字
			this.getContainer().getTitleBar()
					.setRightTextRes(R.string.top_butoon_finish);
			break;
		default:
			break;
		}
	}
}
