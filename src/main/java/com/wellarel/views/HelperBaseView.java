/*
 * Base View that keeps the host context, an optional activity and a content view, either set
 * directly or inflated from a layout. It lazily creates one AsyncLoader for showDialog, and
 * computes a text baseline from the paint, centerText and fixedBaseline fields.
 */
package com.wellarel.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.ResultListener;

public class HelperBaseView extends View {
	private AsyncLoader dialogHelper = null;
	public boolean centerText = false;
	/**
	 * -1 means no fixed value and makes getTextBaseline compute one.
	 */
	public float fixedBaseline = -1.0F;
	public Paint paint = null;//画笔
	public String title = "";//提示框标题
	
	protected View contentView = null;//当前布局第一级容器
	
	private Activity hostActivity = null;//主Activity
	
	protected int titleRes = 0;//标题资源

	private Context hostContext;

	public static void focusView(View view) {
		// Enabling focus in touch mode first lets requestFocus succeed while the device is in
		// touch mode.
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		view.requestFocus();
	}

	public HelperBaseView(Context context, Activity activity) {
		super(context);
		this.hostActivity = activity;
		this.hostContext = context;
	}

	public HelperBaseView(Context context) {
		super(context);
		this.hostContext = context;
	}

	public HelperBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.hostContext = context;
	}

	/**
	 * 设置第一级布局容器
	 * @param view
	 */
	
	public final Boolean setContentView(View view) {
		// Returns whether a view was set; null clears the content view and returns false.
		this.contentView = view;
		if (this.contentView != null) {
			return true;
		}
		return false;
	}

	public final void showDialog(ResultListener onLoadingListener, ResultListener onLoadedListener) {
		// Listeners are set on the shared loader before executeFallback runs it.
		this.getDialogHelper().setListeners(onLoadingListener, onLoadedListener);
		this.getDialogHelper().executeFallback();
	}

	/** 载入布局 */
	public final Boolean inflateLayout(final int layoutId) {
		if (this.hostContext != null) {
			LayoutInflater inflater = (LayoutInflater) this.hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null) {
				// The root is this view's child with the layout's id. When none exists the root is
				// null, and the inflated tree is returned without being attached.
				this.contentView = inflater.inflate(layoutId, (ViewGroup) findViewById(layoutId));
			} else {
				this.contentView = null;
			}
		} else {
			this.contentView = null;
		}
		if (this.contentView != null) {
			return true;
		}
		return false;
	}

	/** 获取Activity */
	public final Activity getActivity() {
		if (this.hostActivity != null) {
			return this.hostActivity;
		}
		return null;
	}

	/** 获取第一级容器 */
	public final View getContentView() {
		return this.contentView;
	}

	/** 获取Context */
	public final Context getAppContext() {
		return this.hostContext;
	}

	/** 返回Loader类 */
	public final AsyncLoader getDialogHelper() {
		if (this.dialogHelper == null) {
			// Created once and reused, so later showDialog calls replace the listeners on the same
			// loader.
			this.dialogHelper = new AsyncLoader();
		}
		return this.dialogHelper;
	}

	/** 获取绘制字体的基准线 */
	public final float getTextBaseline() {
		// Centered example: height 100, ascent -30 and descent 8 give 50 - (-22)/2 = 61.
		// Uncentered with top padding 4 gives 4 + 30 = 34. Height is halved in integer math, so
		// 101 also gives 50 before the offset. Centered with no paint returns 0; the uncentered
		// path needs paint set.
		if (fixedBaseline == -1.0f) {
			float base = 0.0f;
			if (centerText) {
				Paint baseLinePaint = this.paint;
				View view = this;
				if ((view != null) && (baseLinePaint != null)) {
					base = getHeight() /2   - (baseLinePaint == null ? 0f : (baseLinePaint.descent() + baseLinePaint.ascent())) / 2;
				}
			} else {
				base = getPaddingTop() - paint.ascent();
			}
			return base;
		} else {
			return fixedBaseline;
		}
	}
}
