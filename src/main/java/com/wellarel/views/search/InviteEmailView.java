/*
 * Shows a list of email addresses the user types in, lets several be ticked, and sends invites to
 * the ticked ones from the title bar's send button. The add button checks and appends one address.
 * The send callback reaches sendInvites through InviteEmailResultListener, which joins the
 * selected addresses and starts a load with loadListener.
 */
package com.wellarel.views.search;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.ImageTitleList;
import com.wellarel.convert.ContactUtils;
import com.wellarel.list.model.ContactKind;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

import java.util.List;

public final class InviteEmailView extends BaseView {

	/**
	 * Receives the title bar callback wired in the constructor.
	 */
	private ResultListener sendListener=new InviteEmailResultListener(this);
	
	ImageTitleList emailList=null;
	
	EditText emailInput=null;
	
	private ImageView addButton =null;
	
	/**
	 * Holds the semicolon-joined addresses that sendInvites builds just before the load starts.
	 */
	String emails="";
	
	ResultListener loadListener=new SearchInviteCallback(this);
	
	public InviteEmailView(Context context, Container_Activity activity) {
		super(context, activity);

		this.inflateLayout(R.layout.view_pendant_invite_email);
		this.showContent();

		emailInput=(EditText)this.getContentView().findViewById(R.id.view_pendant_invite_email_adress);
		
		addButton=(ImageView)this.getContentView().findViewById(R.id.view_pendant_invite_email_image_add);
		addButton.setOnClickListener(new InviteEmailAddClickListener(this));
				
		emailList=(ImageTitleList)this.getContentView().findViewById(R.id.view_pendant_invite_email_list);
		emailList.requestFocus();
		emailList.setKind(ContactKind.Customize);
		
		// A single-row layout without images, plus multiple choice, lets several addresses be
		// ticked at once.
		emailList.showImage=false;
		emailList.twoRows=false;
		emailList.setLayoutResId(R.layout.control_image_title_list_one);
		emailList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		emailList.applySettings();
		
		//顶部栏发送按钮
		this.getContainer().getTitleBar().setRightButtonVisible(true);
		this.getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
		this.getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_send);
		this.getContainer().getTitleBar().setCallback(this.sendListener);
		
		this.getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.view_pendant_invite_email_title));	
	}

	//发送选中的邮件地址
	static void sendInvites(InviteEmailView view) {
		// A null selection shows the choose-an-address error, while an empty one leaves emails
		// empty and does nothing.
		List<MediaMessage> items=view.emailList.getSelectedItems();
		if(items!=null){
			view.emails="";
			for(MediaMessage item : items){
				view.emails = (view.emails + item.subject + ";");
			}
			
			if(!"".equals(view.emails)){
				if(view.emails.lastIndexOf(";")==view.emails.length()-1){
					view.emails=view.emails.substring(0, view.emails.length()-1);
				}
				// The same loadListener serves as both dialog listeners.
				view.getContainer().getTitleBar().toggleProgress(true);
				view.getDialogHelper().setListeners(view.loadListener, view.loadListener);
				view.getDialogHelper().execute();
			}
			return;
		}
		view.showErrorRes(R.string.view_pendant_invite_email_error_chose);
	}

	//添加输入的邮件地址
	static void addEmail(InviteEmailView view) {
		// A null or empty result from checkEmail counts as bad input and shows an info message.
		String email=ContactUtils.checkEmail(view.emailInput.getText().toString().trim());
		if(email!=null && !"".equals(email)){
			// Each address is compared exactly with every row's subject, and a duplicate leaves
			// the text in the input.
			if(view.emailList.getItems()!=null){
				for(Object item : view.emailList.getItems()){
					if(email.equals(((MediaMessage)item).subject)){
						view.showInfoRes(R.string.view_pendant_invite_email_exists);
						return;
					}
				}
			}
			view.emailInput.setText("");
			MediaMessage mm=new MediaMessage();
			// The new row is pinned and holds the address as its subject, which sendInvites later
			// joins.
			mm.pinned=true;
			mm.subject=email;
			view.emailList.addItem(mm, true);
		}else{
			view.showInfoRes(R.string.view_pendant_invite_email_error_input);
		}
	}

}
