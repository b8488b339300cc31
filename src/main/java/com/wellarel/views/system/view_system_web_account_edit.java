/*
 * Adds, edits or unbinds a web microblog account for the platform type given in the bundle.
 * initFromBundle must run first, because it loads any existing binding and looks up the input
 * fields. submitAccount compares the inputs with that binding to choose pendingAction. An Add or
 * Refurbish opens a bind page in a new Container_Activity and registers a receiver. A Delete or
 * Edit calls getTitle directly, which runs the dialog helper with loadListener. A broadcast with
 * action_tag "1" switches the view to state 1, in which the next submit also goes to getTitle.
 */
package com.wellarel.views.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.util.AppContext;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;
import com.wellarel.activity.Container_Activity;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.ActionType;
import com.wellarel.convert.ApiAction;
import com.wellarel.convert.BlogPlatform;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.MessageRecord;

import java.util.List;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

/*
* 添加或修改网页微博账号
*/
public final  class view_system_web_account_edit extends BaseView{
	
	/**
	 * Reacts to "wellarel.system_web_account_edit.action" broadcasts; an action_tag of "1" puts
	 * the view into edit state.
	 */
	public class view_system_web_account_edit_Receive extends BroadcastReceiver{
		private view_system_web_account_edit target;
		
		public view_system_web_account_edit_Receive(view_system_web_account_edit vp){
			target=vp;	
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("wellarel.system_web_account_edit.action"
					.equals(intent.getAction())) {
				String tagString ;
				// An action_tag of "1" locks both inputs, shows the bind tip and changes the
				// button to save; any other tag is ignored.
				tagString = intent.getStringExtra("action_tag");
				//修改状态
				if("1".equals(tagString)){
					target.getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_save);
					target.tipView.setVisibility(View.VISIBLE);
					target.tipView.setText(R.string.view_web_tblog_bind);
					target.nameInput.setEnabled(false);
					target.otherInput.setEnabled(false);
					target.state = 1;
				}
			}
		}
		
	}
	view_system_web_account_edit_Receive receiver = null;
	
	BlogPlatform accountType = BlogPlatform.qq_sign;
	/**
	 * 0 while the user is entering account details; 1 after the bind page has reported back.
	 */
	int state = 0;
	String accountName = "";
	/**
	 * Refresh interval in minutes; it is stored in the record's fetchCount in seconds, which is
	 * why fetchCount is divided by 60 in comparisons.
	 */
	int frequency = 5;
	ActionType pendingAction = ActionType.Add;
	
	/**
	 * Replaced in initFromBundle by the first stored record of this platform, or by null if there
	 * is none.
	 */
	MessageRecord boundAccount = new MessageRecord();

	EditText nameInput;
	EditText otherInput;
	TextView tipView;
	
	ServerApi accountInfo = null;
	
	private ProgressListener submitListener=new AccountEditDestroyListener(this);
	private ResultListener nextListener = new AccountEditEventListener(this);
	ResultListener loadListener = new AccountEditResultListener(this);
	
	public view_system_web_account_edit(Context context, Container_Activity container){
		super(context,container);

		
		inflateLayout(R.layout.view_web_accound_edit);
		showContent();
		
		this.getContainer().setFinishListener(this.submitListener);
		this.getContainer().getTitleBar().setRightButtonVisible(true);		
		this.getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
		this.getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_next);
		this.getContainer().getTitleBar().setCallback(nextListener);
	}
	
	/**
	 * The button is re-enabled before the dialog helper runs with loadListener.
	 */
	final void getTitle(){	
		this.getContainer().getTitleBar().rightButton.setEnabled(true);
		this.getDialogHelper().setCallback(loadListener);
		this.getDialogHelper().executeFallback();
	}

	void submitAccount(){
		if(this.state == 0){
			this.accountName = this.nameInput.getText().toString().trim();
			// Non-numeric input parses to -1 and is then raised to the minimum; for example, "abc"
			// becomes 5, and the field is rewritten to "5".
			this.frequency = com.wellarel.convert.AppUtils.parseIntOrMinusOne(this.otherInput.getText().toString());
			// 刷新间隔最小为5
			if(this.frequency < 5){
				this.frequency = 5;
				this.otherInput.setText("5");
			}
			// Without an existing binding, a name is required and the action is Add.
			if(this.boundAccount == null){
				if(this.accountName.equals("")){
					this.showErrorRes(R.string.view_system_account_name);
					return;
				}
				this.pendingAction = ActionType.Add;
			}else{
				// 账号名清空表示解除绑定
				if(this.accountName.equals("")){
					this.pendingAction = ActionType.Delete;
					this.getTitle();
					return;
				}
				// With fetchCount 600, the stored interval is 10 minutes; entering the same name
				// with 10 changes nothing and only shows a notice.
				if(this.accountName.equals(this.boundAccount.body)
						&& this.frequency == this.boundAccount.fetchCount/60){
					this.showInfoRes(R.string.view_system_account_no_edit);
					return;
				}
				// Same name with a new interval becomes an Edit, handled without opening the bind
				// page.
				if(this.accountName.equals(this.boundAccount.body)
						&& this.frequency != this.boundAccount.fetchCount/60){
					this.pendingAction = ActionType.Edit;
					this.getTitle();
					return;
				}
				// A different name becomes Refurbish and goes through the bind page like a new
				// account.
				this.pendingAction = ActionType.Refurbish;
			}
			StringBuilder builder = new StringBuilder();
			// The URL appends the account name, then frc in seconds (5 minutes gives 300), syn=1
			// and cate set to the platform id.
			builder.append(AppUtils.getApiUrl(ApiAction.bind)).append(this.accountName);
			builder.append("&frc=").append(this.frequency * 60);
			builder.append("&syn=1");
			builder.append("&cate=").append(String.valueOf(this.accountType.getId()));
			Intent intent = new Intent();
			intent.putExtra("EventChildTag", EventTag.system_web_view.toString());
			// Only qq_sign and sina_sign_tblog set a model extra, as 1 and 2; other platforms send
			// none.
			switch(this.accountType){
				case qq_sign:
					intent.putExtra("model", 1);
					break;
				case sina_sign_tblog:
					intent.putExtra("model", 2);
					break;
				default:
					break;
			}
			// Passes the broadcast action that this view's receiver listens for.
			intent.putExtra("action", "wellarel.system_web_account_edit.action");
			intent.putExtra("url", builder.toString());
			intent.putExtra("title", this.getContainer().getTitleBar().titleText.getText().toString());
			intent.setClass(this.getContainer(), Container_Activity.class);
			ViewFactory.startActivityIntent(intent, this.getContainer());
			AppUtils.hideKeyboard(this.getContainer(), this.nameInput);
			// The receiver is registered only once, on the first submit that reaches the bind
			// page.
			if(receiver == null){
				IntentFilter intentFilter = new IntentFilter("wellarel.system_web_account_edit.action");
				receiver=new view_system_web_account_edit_Receive(this);
				this.getContainer().registerReceiver(receiver, intentFilter, AppContext.RECEIVER_PERMISSION, null);
			}
		}else if(this.state == 1){
			this.getTitle();
		}
	}
	
	public final void initFromBundle(Bundle bundle){
		
		this.accountType = BlogPlatform.fromId(bundle.getInt("type"));
		
		this.getContainer().getTitleBar().setTitle(bundle.getString("title"));
		
		List<MessageRecord> bound = MessageRecord.queryByType(String.valueOf(this.accountType.getId()));
		// Only the first stored record of this platform type counts as the binding.
		this.boundAccount = bound.size() > 0 ? bound.get(0) : null;
		
		nameInput = (EditText)this.getContentView().findViewById(R.id.view_web_account_name);
		otherInput = (EditText)this.getContentView().findViewById(R.id.view_web_account_otherInput);
		tipView = (TextView)this.getContentView().findViewById(R.id.view_web_account_tip);
	
		// An existing binding pre-fills the name and the interval in minutes and shows the unbind
		// tip.
		if(this.boundAccount!=null){
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.view_web_tblog_bind_delete);
			nameInput.setText(this.boundAccount.body);
			otherInput.setText(this.boundAccount.fetchCount/60+"");
		
		}

	}

}
