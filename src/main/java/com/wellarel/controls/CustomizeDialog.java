/*
 * Builds a centered, opaque dialog from one inflated layout holding a title, an icon, a content
 * container and up to three buttons. The constructor inflates and looks up every view, so the
 * setters can run before show, and onCreate later applies button backgrounds and installs the
 * inflated root as the content view. setCustomView, setMessage and showExitView share the one
 * container, and each replaces whatever it held. setButtons stores the ResultListener and wires
 * each shown button to one shared click listener built with this dialog, and show hides the button
 * panel when no button is visible.
 */
package com.wellarel.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.convert.DialogButtons;
import com.wellarel.convert.MessageType;
import com.wellarel.theme.BasicColors;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.views.LayoutScale;

public class CustomizeDialog extends Dialog {
	private Window window = null;
	private LinearLayout rootView = null;
	private LinearLayout buttonPanel = null;
	private LinearLayout customViewContainer = null;
	
	private Button okButton = null;
	private Button replyButton = null;
	private Button cancelButton = null;
	
	/**
	 * Package-visible and assigned only in setButtons, so it is null until buttons are configured.
	 */
	ResultListener listener = null;
	private TextView titleView = null;
	private ImageView iconView = null;
	private Object tag = null;
	private Context context = null;
	private boolean autoHideButtons = true;
	private TextView messageView = null;

	public CustomizeDialog(Context context) {
		super(context);
		this.context = context;
		this.window = getWindow();
		
		// rootView is still null from its initializer, so in effect this only checks for a
		// context; without one every view field stays null and the null-guarded setters do
		// nothing.
		if (this.rootView == null && this.context!=null) {
			this.rootView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.control_customize_dialogs, null);
			this.okButton = (Button) this.rootView.findViewById(R.id.control_customize_dialog_button_ok);
			this.replyButton = (Button) this.rootView.findViewById(R.id.control_customize_dialog_button_reply);
			this.cancelButton = (Button) this.rootView.findViewById(R.id.control_customize_dialog_button_cancel);
			this.buttonPanel = (LinearLayout) this.rootView.findViewById(R.id.control_customize_dialog_view_button);
			this.customViewContainer = (LinearLayout) this.rootView.findViewById(R.id.control_customize_dialog_view_switch);
			this.titleView = (TextView)this.rootView.findViewById(R.id.control_customize_dialog_title);
			this.iconView = (ImageView)this.rootView.findViewById(R.id.control_customize_dialog_imgage);
			this.rootView.setBackgroundColor(BasicColors.whiteColor);
		}
		
		WindowManager.LayoutParams lp = this.window.getAttributes();
		lp.alpha = 1.0f;
		lp.gravity = Gravity.CENTER;
		this.window.setAttributes(lp);
	}
	
	/**
	 * Hides the icon for a null icon or when TipToast.applyIcon returns false; the null check
	 * skips the call entirely.
	 */
	private void showIcon(Object icon){
		ImageView iconView = this.iconView;
		if (iconView != null){
			if (icon == null || !TipToast.applyIcon(iconView, icon)){
				iconView.setVisibility(View.GONE);
			}else{
				iconView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public final Context getDialogContext(){
		return this.context;
	}
	
	public final void setCustomView(View view){
		LinearLayout wrap = this.customViewContainer;
		// A shared static from LayoutScale; when it is null the view is added with the container's
		// default parameters.
		ViewGroup.LayoutParams lp = LayoutScale.layoutParams;
		if (wrap!=null ) {
			// Clearing first keeps a single child, which getCustomView relies on; passing null
			// just empties the container.
			if (wrap.getChildCount() > 0){
				wrap.removeAllViews();
			}
			if (view!=null){
				if (lp == null){
					wrap.addView(view);
				}else{
					wrap.addView(view, lp);
				}
			}
		}
	}
	
	/**
	 * Each call first hides all three buttons, then three independent switches show a subset:
	 * ok_cancel_retry shows ok, cancel and reply, ok_cancel shows ok and cancel, ok or cancel
	 * shows just that one, and None leaves all hidden.
	 */
	public final void setButtons(DialogButtons button,ResultListener listener){
		if (this.rootView != null){
			// 设置请求参数
			this.listener = listener;
			
			// 按钮外观
			this.okButton.setVisibility(View.GONE);
			this.cancelButton.setVisibility(View.GONE);
			this.replyButton.setVisibility(View.GONE);
			if (button != DialogButtons.None){
				switch (button) {
					case ok:
					case ok_cancel:
					case ok_cancel_retry:
						this.okButton.setVisibility(View.VISIBLE);
						this.okButton.setOnClickListener(this.buttonClickListener);
						break;
				}
				switch (button) {
					case cancel:
					case ok_cancel:
					case ok_cancel_retry:	
						this.cancelButton.setVisibility(View.VISIBLE);
						this.cancelButton.setOnClickListener(this.buttonClickListener);
					break;
				}
				switch (button) {
					case ok_cancel_retry:	
						this.replyButton.setVisibility(View.VISIBLE);
						this.replyButton.setOnClickListener(this.buttonClickListener);
					break;
				}
			}
		}
	}
	
	public final void setIconType(MessageType type){
		ImageView view = this.iconView;
		if (view != null){
			// Error, General and Warning each pick a drawable, and any other MessageType hides the
			// icon.
			switch (type) {
			case Error:
				this.showIcon(R.drawable.control_dialog_err_icon);
				break;
			case General:
				this.showIcon(R.drawable.control_dialog_default_icon);
				break;
			case Warning:
				this.showIcon(R.drawable.control_dialog_alert_icon);
				break;
			default:
				view.setVisibility(View.GONE);
			}
		}
	}
	
	public final void setTag(Object object){
		this.tag = object;
	}
	
	public final void setMessage(String info){
		// 提示文本
		LinearLayout wrap = this.customViewContainer;
		if (wrap != null){
			// A new TextView is built only when none exists, the stored one is a TextView
			// subclass, or it is no longer in the container; this clears the container first.
			if(this.messageView == null || 
				this.messageView.getClass()!=TextView.class ||
				this.messageView.getParent() != wrap){
				if (wrap.getChildCount() > 0){
					wrap.removeAllViews();
				}
				this.messageView  = new TextView(this.context);
				this.messageView.setTextSize(18);
				this.messageView.setPadding(5, 5, 8, 8);
				wrap.addView(this.messageView,LayoutScale.layoutParams);
			}
			// On a repeat call the existing view is reused, so setMessage("a") then
			// setMessage("b") changes the text without rebuilding it.
			this.messageView.setText(info);
			this.messageView.setVisibility(View.VISIBLE);
		}
	}
	
	public final Object getTag(){
		return this.tag;
	}
	
	/**
	 * Field initializers run before the constructor body, so this single listener exists before
	 * setButtons attaches it to any button.
	 */
	private View.OnClickListener buttonClickListener = new CustomizeDialogClickListener(this);
	
	// 显示退出视图
	public final void showExitView(){
		// If inflation fails, the exception is printed and setCustomView is never reached, so the
		// container keeps its previous content.
		try {
			View switchRootView =  LayoutInflater.from(this.context).inflate(R.layout.view_exit_dialog, null);
			this.setCustomView(switchRootView);
		} catch (InflateException e) {
			e.printStackTrace();
		}
	}
	
	public final View getCustomView(){
		LinearLayout wrap = this.customViewContainer;
		if (wrap == null){
			return null;
		}
		// This may be the TextView created by setMessage, not only a view passed to setCustomView.
		if (wrap.getChildCount() > 0){
			return wrap.getChildAt(0);
		}
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (this.okButton!=null){
			this.okButton.setBackgroundDrawable(AppUtils.getDrawableById(R.drawable.btu_bg));
		}
		if (this.replyButton!=null){
			this.replyButton.setBackgroundDrawable(AppUtils.getDrawableById(R.drawable.btu_bg));
		}
		if (this.cancelButton!=null){
			this.cancelButton.setBackgroundDrawable(AppUtils.getDrawableById(R.drawable.btu_bg));
		}
		this.setContentView(this.rootView);
	}
	
	@Override
	public void setTitle(int titleId){
		// Neither setTitle override calls super, so only titleView changes, and nothing happens
		// when the layout was not inflated.
		if (this.rootView != null){
			this.titleView.setText(AppUtils.getStringById(titleId));
		}
	}
	
	@Override
	public void setTitle(CharSequence title){
		if(this.rootView != null){
			if (title != null){
				this.titleView.setText(title.toString());
			}else{
				this.titleView.setText("");
			}
		}
	}
	
	@Override
	public void show() {
		if (this.autoHideButtons){
			LinearLayout panel = this.buttonPanel;
			if (this.okButton == null || this.replyButton==null ||
				this.cancelButton==null || panel == null	
			){
				panel.setVisibility(View.GONE);
			}else{
				// The panel shows if at least one button is visible: after setButtons(cancel) only
				// cancel is visible and the panel shows; after None all are GONE and it is hidden.
				if (this.okButton.getVisibility()!=View.VISIBLE &&
					this.replyButton.getVisibility()!=View.VISIBLE &&
					this.cancelButton.getVisibility()!=View.VISIBLE
				){
					panel.setVisibility(View.GONE);
				}else{
					panel.setVisibility(View.VISIBLE);
				}
			}
		}
		// Any exception from Dialog.show is printed and swallowed, so callers cannot tell that the
		// dialog failed to appear.
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
