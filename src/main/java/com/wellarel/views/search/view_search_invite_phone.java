/*
 * Builds a screen where phone numbers are typed into a list and an SMS invitation is sent to the
 * selected ones. The constructor wires the add button to addPhone's listener, turns the title
 * bar's right button into a send button backed by sendListener, and opens a dialog with
 * listListener. addPhone normalises the typed number, rejects empty or duplicate numbers, and
 * appends a pinned item. sendInvites joins the selected numbers and hands an SmsRequest to
 * Services.smsSender. Its callback action matches the receiver it registers, so the send result
 * comes back to this view.
 */
package com.wellarel.views.search;

import android.content.Context;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.contacthelper.SmsRequest;
import com.wellarel.controls.ImageTitleList;
import com.wellarel.convert.ContactUtils;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.Services;
import com.wellarel.views.BaseView;

import java.util.Iterator;
import java.util.List;

/**
 * 输入邀请联系人手机号码界面
 * 
 */
public final class view_search_invite_phone extends BaseView {
	/**
	 * Stays null until the first sendInvites call, so it is registered at most once per view.
	 */
	view_search_invite_phone$view_search_invite_phone_Receiver receiver = null;
	
	/** 顶部按钮点击事件监听器 **/
	private ProgressListener topBarListener = new InvitePhoneLifecycleListener(this);
	
	/** 邀请联系人按钮点击监听器 **/
	private ResultListener sendListener = new InvitePhoneSendListener(this);

	/** 手机号码编辑框 **/
	EditText phoneInput = null;
	
	/** 要邀请的联系人电话列表 **/
	ImageTitleList contactList = null;
	
	/** 要邀请的联系人 **/
	String inviteText = "";
	
	/** 添加按钮 **/
	private ImageView addButton = null;	
	
	/** 提交邀请联系人列表 **/
	private ResultListener listListener = new InvitePhoneContactsListener(this);
	
	/** 发送邀请请求监听器 **/
	ResultListener contactListener = new InvitePhoneResultListener(this);
	
	/**
	 * 初始化输入邀请联系人手机号码界面
	 * 
	 * @param context 程序上下文
	 * @param container 容器
	 */
	public view_search_invite_phone(Context context, Container_Activity container) {
		super(context, container);
		inflateLayout(R.layout.view_pendant_invite_phone);
		showContent();
		
		this.phoneInput = (EditText) this.getContentView().findViewById(R.id.view_pendant_invite_phone_num);
		
		addButton = (ImageView)this.getContentView().findViewById(R.id.view_pendant_invite_phone_image_add); 
		addButton.setOnClickListener(new InvitePhoneAddClickListener(this));  
		
		this.contactList = (ImageTitleList)this.getContentView().findViewById(R.id.view_pendant_invite_phone_list);
		// Focus goes to the list rather than to the phone input field.
		this.contactList.requestFocus();
		getContainer().setFinishListener(topBarListener);
		
		getContainer().getTitleBar().setRightButtonVisible(true);
		getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
		getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_send);
		// Taps on the right title-bar button go to sendListener.
		getContainer().getTitleBar().setCallback(
				sendListener);
		setTitleRes(R.string.view_pendant_invite_pone_title);
		// The dialog opens while the view is being built, with listListener passed as both
		// arguments.
		showDialog(listListener, listListener);
		getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.view_pendant_invite_pone_title));
	}

	/**
	 * 向选中的联系人发送邀请短信
	 * 
	 * @param owner 邀请界面
	 */
	static void sendInvites(view_search_invite_phone owner) {
		// The receiver is registered before the first send, so the result broadcast for that send
		// can arrive.
		if (owner.receiver == null) {
			IntentFilter intent = new IntentFilter("wellarel.view_search_invite_phone.message");
			owner.receiver = new view_search_invite_phone$view_search_invite_phone_Receiver(owner);
			owner.getContainer().registerReceiver(owner.receiver, intent, AppContext.RECEIVER_PERMISSION, null);
		}
		
		List list = owner.contactList.getSelectedItems();
		// A null selection shows an error. An empty selection falls through and sends nothing.
		if (list == null) {
			owner.showErrorRes(R.string.error_operate);
			return;
		}
		
		// 号码以分号分隔
		owner.inviteText = "";
		// For example, selecting 123 and 456 gives "123;456;", which keeps a trailing semicolon.
		for (MediaMessage item : (List<MediaMessage>) list) {
			owner.inviteText = owner.inviteText + item.phoneNumber + ";";
		}
		// With nothing selected, inviteText stays "", so no request is sent and no sending notice
		// is shown.
		if (!"".equals(owner.inviteText)) {
			owner.showInfoRes(R.string.view_pendant_invite_phone_invite_sending);
			SmsRequest request = new SmsRequest();
			request.silent = false;
			request.receivers = owner.inviteText;
			// This action is the same as the receiver's filter action above.
			request.callbackAction = "wellarel.view_search_invite_phone.message";
			request.content = AppUtils.getInviteMessage();
			Services.smsSender.send(request);
		}
	}

	/**
	 * 将输入的手机号码添加到邀请列表
	 * 
	 * @param owner 邀请界面
	 */
	static void addPhone(view_search_invite_phone owner) {
		String phone = ContactUtils.extractContactNumber(owner.phoneInput.getText().toString());
		// A null or empty result from extractContactNumber is treated as an invalid number.
		if (phone == null || "".equals(phone)) {
			owner.showErrorRes(R.string.view_pendant_invite_phone_num_error);
			return;
		}
		
		// 号码已在列表中则不重复添加
		if (owner.contactList.getItems() != null) {
			// This is a linear scan that compares numbers by exact string. On a match, an error is
			// shown and nothing is added.
			Iterator iterator = owner.contactList.getItems().iterator();
			while (iterator.hasNext()) {
				if (phone.equals(((MediaMessage) iterator.next()).phoneNumber)) {
					owner.showErrorRes(R.string.view_pendant_invite_phone_num_exists);
					return;
				}
			}
		}
		
		MediaMessage item = new MediaMessage();
		item.title = phone;
		item.phoneNumber = phone;
		item.pinned = true;
		owner.contactList.addItem(item, true);
		// The input is cleared only after a successful add.
		owner.phoneInput.setText("");
	}

}
