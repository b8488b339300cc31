/*
 * Builds a contact search screen that shows results in an ImageTitleList inside the container
 * activity. The constructor inflates the layout, configures the list and title, registers a
 * broadcast receiver and sets the container's finish listener. The search itself starts only when
 * loadFromBundle stores the keyword and opens a dialog with loadListener. The paging and loading
 * fields are package-private, and the listener objects are all built with this view as their
 * argument.
 */
package com.wellarel.views.search;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.config.AsyncSender;
import com.wellarel.controls.ImageTitleList;
import com.wellarel.list.model.ContactKind;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

import java.util.ArrayList;

/**
 * 联系人搜索界面
 * 
 */
public final class view_search_contact extends BaseView {
	/**
	 * Stays null until the constructor registers a receiver below.
	 */
	view_search_contact$view_search_contact_Receiver receiver = null;
	
	/** 联系人装载监听器 **/
	private ProgressListener refreshListener = new ContactLifecycleListener(this);

	/** 联系人列表 **/
	ImageTitleList contactList = null;
	
	/** 要搜索的字符串 **/
	String searchText = "";

	/** 页数 **/
	int pageIndex = 1;
	
	/** 页大小 **/
	int pageSize = 10;
	
	/** 是否正在装载资源 **/
	boolean loading = false;	
	
	/** 联系人服务 **/
	AsyncSender contactService = null;

	/** 联系人选择项目监听器 **/
	private ResultListener selectListener = new ContactLoadMoreListener(this);

	/** 联系人列表项目点击监听器 **/
	private android.widget.AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(
			this);
	
	/** 加载函数监听器，用于通知控件开始加载资源 **/
	ResultListener loadListener = new ContactSearchResultListener(this);
	
	/** 联系人列表创建监听器 **/
	ResultListener moreListener = new ContactListResultListener(this);	
	
	/**
	 * 初始化联系人搜索界面
	 * 
	 * @param context 程序上下文
	 * @param container 容器
	 */
	public view_search_contact(Context context, Container_Activity container) {
		super(context, container);
		// 装入图片，文字,列表控械UI
		inflateLayout(R.layout.view_public_imagetitlelist_only_list);

		// 显示UI
		showContent();

		// The tip text is hidden so that only the list is visible.
		TextView flag_text = (TextView) this.getContentView().findViewById(
				R.id.view_public_imagetitlelist_only_list_tip);
		flag_text.setVisibility(View.GONE);
		// 从UI中提取所TAG的类
		this.contactList = (ImageTitleList) getContentView().findViewById(R.id.view_public_imagetitlelist_only_list);
		contactList.setOnItemClickListener(itemClickListener);
		// Both setItems calls pass an empty list, so the list starts with no items.
		contactList.setItems(new ArrayList<MediaMessage>());// 提交数据到显示列表
		contactList.setResultListener(selectListener);
		contactList.setItems(new ArrayList<MediaMessage>(1));
		contactList.setKind(ContactKind.Customize);// 设置提交后的ITEM状态
		contactList.twoRows = false;// 无刷新功能
		contactList.showImage = true;// 有加载更多功能
		contactList.setLayoutResId(R.layout.control_image_title_list_one);// 设置项的布局
		// Called last, after the kind, flags and item layout have been set on the list.
		contactList.applySettings();

		setTitleRes(R.string.view_contact_add_contact_dialog_title);
		// The title goes both to the view, as a resource, and straight to the container's title
		// bar as text.
		getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.view_contact_add_contact_dialog_title));
		
		if (receiver == null) {
			IntentFilter intent = new IntentFilter("wellarel.view_search_contact.updatahead");
			receiver = new view_search_contact$view_search_contact_Receiver(this);
			// A null scheduler means Android delivers the broadcast on the main thread. Senders
			// must hold AppContext.RECEIVER_PERMISSION.
			this.getContainer().registerReceiver(receiver, intent, AppContext.RECEIVER_PERMISSION, null);
		}
		
		contactService = new AsyncSender(context);
		// When the container finishes, it calls refreshListener, which is a
		// ContactLifecycleListener.
		getContainer().setFinishListener(refreshListener);
	}

	/**
	 * 依据装载条件执行装载联系人操作
	 * 
	 * @param bundle 装载联系人关键字
	 */
	public final void loadFromBundle(Bundle bundle) {
		// The bundle must not be null. If it has no "text" key, searchText becomes null.
		this.searchText = bundle.getString("text");
		// The same listener is passed as both arguments to showDialog.
		showDialog(loadListener, loadListener);
	}	
}
