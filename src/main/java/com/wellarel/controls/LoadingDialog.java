/*
 * Shows a centered, slightly transparent, cancelable progress dialog with a message and a spinning
 * icon. The constructor inflates the layout, builds a rotation animation and attaches it to the
 * icon. show starts the animation, and cancel, dismiss and hide each reset it before closing.
 * setTitle writes into the message text rather than a window title.
 */
package com.wellarel.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.util.AppUtils;
import com.wellarel.views.LayoutScale;

public final class LoadingDialog extends Dialog {
	private Window window = null;
	private LinearLayout rootView = null;
	private TextView messageView = null;
	private Object tag = null;
	private Context context = null;
	private Animation spinAnimation = null;
	
	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
		this.window = getWindow();
		
		if (this.rootView == null && this.context!=null) {
			// 通过xml布局文件得到布局
			this.rootView =(LinearLayout)LayoutInflater.from(this.context).
				inflate(R.layout.control_progress_dialog, null);
			this.messageView = (TextView) this.rootView.findViewById(R.id.control_progress_dialog_Text);
			
			this.spinAnimation = new RotateAnimation(0, 350, // Start and end values
					Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point X
					Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point Y
			this.spinAnimation.setDuration(1500);									//持续的时间
			this.spinAnimation.setRepeatCount(-1);									//-1也就是Animation.INFINITE为无限循环
			this.spinAnimation.setInterpolator(new LinearInterpolator());			//一种线性变化 
			
			View view = this.rootView.findViewById(R.id.control_progress_dialog_icon);
			// setAnimation only attaches the animation; it is started in show() through
			// startNow().
			view.setAnimation(this.spinAnimation);
		}
		
		// 用于设置对话框窗口的布局参数
		WindowManager.LayoutParams lp = this.window.getAttributes();
		
		// 透明度
		lp.alpha = 0.9f;
		lp.gravity = Gravity.CENTER;
		this.window.setAttributes(lp);
	}
	
	@Override
	public final void cancel() {
		// Resetting before closing stops the rotation and returns it to its initial angle, so the
		// next show() starts it from the beginning.
		if (this.spinAnimation != null){
			this.spinAnimation.reset();
		}
		super.cancel();
	}
	
	@Override
	public final void dismiss() {
		if (this.spinAnimation != null){
			this.spinAnimation.reset();
		}
		super.dismiss();
	}
	
	@Override
	public final void hide() {
		if (this.spinAnimation != null){
			this.spinAnimation.reset();
		}
		super.hide();
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since Android refuses window feature requests once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(this.rootView,LayoutScale.layoutParams);
		this.setCancelable(true);
	}
	
	@Override
	public final void setTitle(int titleId) {
		if(this.rootView != null){
			// Resolves the string through AppUtils and delegates to the CharSequence overload, so
			// both overloads set the message text.
			this.setTitle(AppUtils.getStringById(titleId));
		}
	}
	
	@Override
	public final void setTitle(CharSequence title) {
		if(this.rootView != null){
			// A null title is shown as an empty message.
			if (title != null){
				this.messageView.setText(title.toString());
			}else{
				this.messageView.setText("");
			}
		}
	}
	
	@Override
	public final void show() {
		if (this.spinAnimation != null){
			this.spinAnimation.startNow();
		}
		super.show();
	}
}
