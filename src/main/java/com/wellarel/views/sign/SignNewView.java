/*
 * Screen for replying to a post. The constructor inflates the layout and turns the title bar's
 * right button into a send button with its callback, and initArguments then reads the post id,
 * parent id and action, finds the editor, counter and face list, hides the blog and picture
 * options, and attaches click, text and back-key handlers. The listeners share state through
 * package fields such as editText, mode, faceList and imageGetter; mode starts as Move and the
 * clear handler switches it to Edit. Fields filled by initArguments stay null until it runs.
 */
package com.wellarel.views.sign;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.MenuDialog;
import com.wellarel.convert.ActionType;
import com.wellarel.controls.FaceListView;
import com.wellarel.loader.ResultListener;
import com.wellarel.loader.ProgressListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FaceHelper;
import com.wellarel.views.BaseView;

/**
 * 发表一条新的新鲜事
 * 
 */
public final class SignNewView extends BaseView {
	/**
	 * 发送新鲜事文回复文字提示显示剩下多少字
	 */
	TextView textLimit = null;
	/**
	 * 是否同时创建新鲜事
	 */
	CheckBox createBlogBox;
	/**
	 * 图片处理对象
	 */
	Html.ImageGetter imageGetter = null;
	/**
	 * 新鲜事编号
	 */
	long sid = -1;
	/**
	 * 回复上一级信息编号
	 */
	long pid = -1;
	/**
	 * 视图当前处理模式
	 */
	ActionType mode = ActionType.Move;
	/**
	 * 回复文本输入框
	 */
	EditText editText = null;
	/**
	 * 回复的文字内容
	 */
	String replyText;
	/**
	 * 视图处理模式
	 */
	String action;
	/**
	 * 表情容器对象
	 */
	private LinearLayout faceLayout = null;
	/**
	 * 弹出的里输入法界面的状态
	 */
	private int state = 0;
	/**
	 * 表情内容加载完成标识符
	 */
	boolean loaded = false;
	/**
	 * 表情显示按钮
	 */
	private ImageButton faceButton = null;
	/**
	 * 表情列表对象
	 */
	FaceListView faceList;
	/**
	 * 顶部控件事件侦听器
	 */
	private ProgressListener topBarListener = new RefreshCallback(
			this);
	/**
	 * 标题栏右侧按钮侦听器
	 */
	private ResultListener rightButtonListener = new InputValidateCallback(
			this);

	/**
	 * 输入字符变换监控器
	 */
	private TextWatcher textWatcher = new RemainingCharWatcher(
			this);

	/**
	 * 键盘按键监控器
	 */
	private ResultListener refreshListener = new ReplyExitCallback(
			this);

	/**
	 * 删除回复列表项确认事件
	 */
	ResultListener replyListener = new SignSubmitCallback(this);
	/**
	 * 底部标记菜单
	 */
	private MenuDialog popupMenu = null;
	/**
	 * 提交新鲜事相关工作完成的UI操作
	 */
	ResultListener submitListener = new ReplySubmitCallback(
			this);

	/**
	 * 类构造函数
	 * 
	 * @param context
	 *            上下文信息
	 * @param container
	 *            容器
	 */
	public SignNewView(final Context context,
			final Container_Activity container) {
		// The layout is inflated here so initArguments can later find its child views.
		super(context, container);
		inflateLayout(R.layout.view_sign_new);
		showContent();
		// 设置容器监听器及标题栏
		getContainer().setFinishListener(topBarListener);
		// The right button becomes the send button, and rightButtonListener receives its presses.
		getContainer().getTitleBar().setRightButtonVisible(true);
		getContainer().getTitleBar().setRightTextRes(
				R.string.top_butoon_send);
		getContainer().getTitleBar().setRightBackground(
				R.drawable.top_bar_btn_bg, false);
		getContainer().getTitleBar().setCallback(rightButtonListener);
		getContainer().getTitleBar().setTitle(
				AppUtils.getStringById(R.string.view_sign_sign_reply_tiele));
	}

	/**
	 * 清除图片处理对象
	 * 
	 * @param view
	 *            要处理的视图对象
	 */
	static void clearImageGetter(final SignNewView view) {
		// Only clears the field; initArguments assigns a fresh getter from FaceHelper.
		view.imageGetter = null;
	}

	/**
	 * Missing 'sid' or 'pid' keys give 0 from Bundle.getLong, replacing the -1 defaults.
	 */
	public final void initArguments(final Bundle arguments) {
		// 获取新鲜事编号
		sid = arguments.getLong("sid");
		// 获取回复新鲜糊编号
		pid = arguments.getLong("pid");
		// action is stored as given and is null when the key is absent.
		action = arguments.getString("action");
		// 获取同时创建新鲜事按钮
		createBlogBox = (CheckBox) getContentView()
				.findViewById(R.id.view_sign_new_createblog);
		// 隐去是否同时创建新鲜事选项
		createBlogBox.setVisibility(View.GONE);

		// 加载内容文本输入框
		editText = (EditText) getContentView().findViewById(
				R.id.view_sign_new_edit_mblog);
		// 为文本输入看添加点击事件侦听器
		editText.setOnClickListener(new FaceToggleClickListener(this));
		// A click on the text box hides the face list, and the shared textWatcher follows each
		// change.
		editText.addTextChangedListener(textWatcher);
		// 设置清除新鲜事内容图标的点击事件
		getContentView().findViewById(R.id.view_sign_clear)
				.setOnClickListener(new ClearSignClickListener(this));
		// 获取剩余字数提示控件
		textLimit = (TextView) getContentView()
				.findViewById(R.id.view_sign_new_text_limit);
		// 隐去插入文件图片按钮
		getContentView().findViewById(
				R.id.view_sign_new_ib_insert_pic_file).setVisibility(View.GONE);
		// 隐去插入摄像头拍照图片按钮
		getContentView().findViewById(
				R.id.view_sign_new_ib_insert_pic_cam).setVisibility(View.GONE);
		// 设置表情按钮的点击事件
		faceButton = (ImageButton) getContentView().findViewById(
				R.id.view_sign_new_ib_insert_face);
		// The face list is then loaded and given its item handler and FaceHelper's imageGetter,
		// before the back-key listener and default focus are set.
		faceButton.setOnClickListener(new ToggleVisibilityClickListener(
				this));

		// 获取显示表情内容的容器
		faceList = (FaceListView) getContentView()
				.findViewById(R.id.View_Sign_New_face);
		// 设置表情内容处理对象
		imageGetter = FaceHelper.getImageGetter();
		// 为表情容器添加项目点击事件监听器
		faceList.setOnItemClickListener(new HtmlInsertItemClickListener(this));
		// 加载表情内容
		faceList.updateFaces();
		// 为容器设置返回键监听器
		getContainer().setBackKeyListener(refreshListener);
		// 设置默认获取焦点的控件

		focusView(getContentView().findViewById(
				R.id.gloable_get_focus));

	}

}
