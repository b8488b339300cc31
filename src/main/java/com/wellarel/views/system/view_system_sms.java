/*
 * Shows system text messages as they are added: addSms appends each one to messages and updates
 * the sender number and text shown. The constructor builds the layout, sets up the title bar's
 * right button with checkListener, sets smsListener as the finish listener and registers a
 * broadcast receiver. openSmsConversation opens a chat with the sender of the first stored message
 * before closing the page, and returnPending records that the page was left that way.
 */
package com.wellarel.views.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.util.AppContext;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.LabelView;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

import java.util.ArrayList;
import java.util.List;

/*
*设置系统短信
*/
public class view_system_sms extends BaseView {
	
	/**
	 * Listens for "wellarel.view_system_sms.add" broadcasts aimed at this view; it keeps the
	 * view it was built with in target.
	 */
	public class view_system_sms_Receiver extends BroadcastReceiver{
		private view_system_sms target;
		
		public view_system_sms_Receiver(view_system_sms vs){
			target=vs;	
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("wellarel.view_system_sms.add"
					.equals(intent.getAction())) {
				intent.getExtras();
			}
		}
		
	}
	/**
	 * Created and registered only in the constructor, under AppContext.RECEIVER_PERMISSION, so
	 * only broadcasters holding that permission reach it.
	 */
	view_system_sms_Receiver receiver = null;
	
	private ProgressListener smsListener = new SmsDestroyListener(this);

	/**
	 * Set to true by getTitle, and by openSmsConversation when at least one message is stored;
	 * otherwise it stays false.
	 */
	boolean returnPending = false;

	private ResultListener checkListener = new SmsEventListener(this);
	private String lastSender = "";
	
	/**
	 * Holds AccountInfo entries in arrival order: index 0 supplies the conversation to open, and
	 * the last entry is compared against each new sender.
	 */
	public List messages = new ArrayList();
	
	ImageView headView = null;
	LabelView userNameView = null;
	LabelView userComeView = null;
	LabelView userNumView = null;
	LinearLayout signLinear = null;
	TextView signView = null;

	private TextView userSmsView = null;

	public view_system_sms(Context context, Container_Activity container) {
		super(context, container);

		inflateLayout(R.layout.view_system_sms);
		showContent();

		setTitleRes(R.string.view_system_sms_title);
		this.getContainer()
				.getTitleBar()
				.setTitle(AppUtils.getStringById(R.string.view_system_sms_title));

		userNameView = (LabelView) getContentView().findViewById(
				R.id.view_system_sms_user_name);
		userComeView = (LabelView) getContentView().findViewById(
				R.id.view_system_sms_user_come);
		userNumView = (LabelView) getContentView().findViewById(
				R.id.view_system_sms_user_num);
		userSmsView = (TextView) getContentView().findViewById(
				R.id.view_system_sms_user_sms);
		headView = (ImageView) getContentView().findViewById(
				R.id.view_system_sms_head);
		signView = (TextView) getContentView().findViewById(
				R.id.view_system_sms_sign);
		signLinear = (LinearLayout) getContentView().findViewById(
				R.id.view_system_sms_sign_linear);


		this.getContainer().setFinishListener(smsListener);
		this.getContainer().getTitleBar().setRightButtonVisible(true);
		this.getContainer().getTitleBar()
				.setRightBackground(R.drawable.top_bar_btn_bg, false);
		this.getContainer().getTitleBar()
				.setRightTextRes(R.string.top_butoon_check);
		this.getContainer().getTitleBar().setCallback(checkListener);
	
		if(receiver == null){
			IntentFilter intentFilter = new IntentFilter("wellarel.view_system_sms.add");
			receiver=new view_system_sms_Receiver(this);
			this.getContainer().registerReceiver(receiver, intentFilter, AppContext.RECEIVER_PERMISSION, null);
		}
		
	
	}
	
	// 打开第一条短信发送者的短信会话，然后关闭当前页面
	void openSmsConversation(){
		// The first message's userId is passed as the phone number, displayName as the user name
		// and lastUpdated as uid, while threadid and type are fixed at -1.
		Intent intent = new Intent();
		if(this.messages.size()>0){
			AccountInfo first = (AccountInfo)this.messages.get(0);
			intent.putExtra("phone", first.userId);
			intent.putExtra("username", first.displayName);
			intent.putExtra("uid", first.lastUpdated);
			intent.putExtra("threadid", -1);
			intent.putExtra("type", -1);
			intent.putExtra("EventChildTag", EventTag.contact_sms.toString());
			intent.setClass(this.getContext(), Container_Activity.class);
			ViewFactory.startActivityIntent(intent, this.getContext());
			this.returnPending = true;
		}
		// The page closes even when messages is empty and no conversation was started.
		this.getContainer().close(false);
	}
	
	public final void getTitle(){	
		this.returnPending = true;
		this.getContainer().close(false);
	}
	
	
	/**
	 * Reads the number and body from the "sms_number" and "sms_body" keys of the bundle.
	 */
	public final void addSms(Bundle bundle){
		String sender = bundle.getString("sms_number");
		String smsbody = bundle.getString("sms_body");
		
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.displayName = "";
		
		// The summary records the time the message was added, not a time taken from the message.
		accountInfo.summary = com.wellarel.convert.AppUtils.nowString();
		
		// 号码与上一条短信不同时才加载联系人信息
		if(sender!=null && !"".equals(sender)
				&& (this.messages.size()<=0
						|| !sender.equals(((AccountInfo)messages.get(messages.size()-1)).userId))){
			// The contact lookup runs at minimum priority and delivers the sender to
			// closeListener. Two messages in a row from the same number trigger only one lookup.
			AsyncLoader al =new AsyncLoader();
			al.setCallbackAndResult(closeListener,new LoadResult(null,sender));
			al.setMinPriority();
			al.executeFallback();
		}
			
		// The sender number goes in userId and the message body in photoPath; createdTime is fixed
		// at 0.
		accountInfo.userId = sender;
		accountInfo.photoPath = smsbody;
		accountInfo.createdTime = 0;
		
		
		this.userNumView.setLabelText(sender);
		
		
		
		this.messages.add(accountInfo);
		
		// The same deleteListener serves as both dialog callbacks, and the fallback result carries
		// the AccountInfo just added.
		this.getDialogHelper().setListeners(deleteListener, deleteListener);
		
		this.getDialogHelper().setFallbackResult(new LoadResult(null,accountInfo));
		this.getDialogHelper().executeFallback();
		
		String smsStr = "";
		// With more than one message, the text shows the count between two string resources; for
		// example, 3 messages give default1 + "3" + default2. A single message shows its body, and
		// a 300-character body is cut to its first 250 characters plus "...".
		if(this.messages.size()>1){
			smsStr = AppUtils.getStringById(R.string.view_system_phone_sms_user_sms_default1)+this.messages.size()+AppUtils.getStringById(R.string.view_system_phone_sms_user_sms_default2);
		}else{
			smsStr = smsbody;
			if(smsStr.length()>250)
				smsStr = smsStr.substring(0,250)+"...";
		}
		this.userSmsView.setText(smsStr);
		
		
	}
	
	/**
	 * Declared below addSms but still set as a field initializer, so it is ready before the
	 * constructor body runs.
	 */
	private ResultListener deleteListener = new SmsProfileLoadListener(this);
	
	
	ResultListener closeListener = new SmsMessageListener(this);
	

}
