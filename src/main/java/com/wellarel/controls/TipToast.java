/*
 * Builds and shows a toast with an optional icon and a message. It uses either an inflated custom
 * layout or the platform's default text toast, chosen by the simple flag. The style, message,
 * gravity and background setters take effect at the next show(), which cancels a current toast and
 * builds the view again. show() takes seconds: one or two seconds use the platform's short length,
 * while zero or three and more start ToastRefresher, which re-shows the toast on the main looper
 * until its count runs out or cancel() is called. A loading style spins the icon.
 */
package com.wellarel.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellarel.R;
import com.wellarel.convert.AppUtils;
import com.wellarel.convert.MessageType;
import com.wellarel.theme.BasicColors;

public final class TipToast {

	/**
	 * layoutId is fixed to the default toast layout; simple chooses the view from Toast.makeText
	 * instead of that layout.
	 */
	public TipToast(Context context, boolean simple) {
		this.context = context;
		layoutId = R.layout.control_total_default;
		this.simple = simple;
	}

	/**
	 * Accepts a resource id, Drawable, Bitmap or file path. Any Drawable subclass is accepted,
	 * the other types must match exactly. On false, callers drop the icon view.
	 */
	public static boolean applyIcon(ImageView view, Object icon) {
		// icon must not be null, because getClass() on null throws; show() checks for this before
		// calling. Integer is tested first, so a resource id never reaches the later branches.
		if (icon.getClass() == Integer.class) {
			view.setImageResource((Integer) icon);
			return true;
		} else if (icon instanceof Drawable) {
			view.setImageDrawable((Drawable) icon);
			return true;
		} else if (icon.getClass() == Bitmap.class) {
			view.setImageBitmap((Bitmap) icon);
			return true;
		} else if (icon.getClass() == String.class) {
			// A path that does not lead to an existing file returns false and leaves the view
			// unchanged.
			if (AppUtils.getExistingFile((String) icon) != null) {
				view.setImageBitmap(BitmapFactory.decodeFile((String) icon));
				return true;
			}
			return false;
		} else
			return false;
	}

	/**
	 * Set by show() and cleared only by cancel(); ToastRefresher keeps re-showing the toast while
	 * it is true.
	 */
	boolean showing = false;
	private Object icon = null;
	Toast toast = null;
	/**
	 * Created when first needed and bound to the main looper, so posted refreshes run on the UI
	 * thread.
	 */
	Handler handler = null; // android.os.Handler
	private int layoutId = 0;
	/**
	 * Milliseconds once show() has converted its seconds, and 0 means no limit. The starting value
	 * is replaced by the first show().
	 */
	int duration = 2;
	/**
	 * Milliseconds that ToastRefresher counts in steps of 500; show() and cancel() reset it.
	 */
	int elapsed = 0;
	private boolean simple = false;
	private String message = null;
	private Context context; // android.content.Context
	private boolean loading = false;
	private Animation spinAnimation;
	/**
	 * Kept from the last build so show() can start or clear the spin on it; null when no icon was
	 * applied.
	 */
	private ImageView iconView = null;
	private boolean centerGravity = false;
	private boolean noBackground = false;

	public final void show(int showTime) {
		// already showing without a time limit
		if (showing && showTime == 0 && duration == 0)
			return;

		// Seconds become milliseconds: 0 stays 0, 3 becomes 3000, and any other value below 1,
		// such as -5, becomes 1000.
		duration = showTime == 0 ? 0
				: (showTime < 1 ? 1 : showTime) * 1000;
		elapsed = 0;
		// cancel() drops the old Toast, so the view is built again below from the current message,
		// icon and style.
		if (showing) {
			cancel();
		}
		showing = true;
		if (toast == null) {
			// These offsets are passed along with the gravity set below.
			int x = 2, y = 2;
			if (!simple) {
				toast = new Toast(context);
				int layout = layoutId;
				LayoutInflater inflate = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = (inflate == null) ? null : inflate.inflate(layout,
						null);
				if (icon != null) {
					iconView = ((ImageView) (v
							.findViewById(R.id.Control_MyTotali_Image)));
					// A rejected icon leaves the image view in the layout but untracked, so no
					// animation is set on it.
					if (!applyIcon(iconView, icon))
						iconView = null;
				} else
					iconView = null;
				((TextView) (v.findViewById(R.id.Control_MyTotali_Text)))
						.setText(message);
				if (noBackground) {
					v.setBackgroundDrawable(null);
					((TextView) (v.findViewById(R.id.Control_MyTotali_Text)))
							.setTextColor(com.wellarel.util.AppUtils.getColorById(
									R.color.white));
				}
				toast.setView(v);
			} else {
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				LinearLayout v = (LinearLayout) toast.getView();
				if (noBackground)
					v.setBackgroundDrawable(null);
				else
					v.setBackgroundColor(BasicColors.whiteColor);
				// The icon goes in at index 0 and the layout turns horizontal, so the icon sits
				// before the message.
				if (icon != null) {
					v.setOrientation(LinearLayout.HORIZONTAL);
					iconView = new ImageView(context);
					if (applyIcon(iconView, icon))
						v.addView(iconView, 0);
					else
						iconView = null;
				}
			}
			if (centerGravity)
				toast.setGravity(
						android.view.Gravity.CENTER_HORIZONTAL
								| android.view.Gravity.BOTTOM, x, y);
			else
				toast.setGravity(android.view.Gravity.CENTER_VERTICAL, x, y);
		}
		// Durations of 1000 or 2000 use the short length. Zero and anything from 3000 up use the
		// long length and post the first refresh after 2000 ms.
		if ((duration != 0) && (duration <= 2000))
			toast.setDuration(Toast.LENGTH_SHORT);
		else if ((duration != 0) && (duration > 2000) && (duration < 3000))
			toast.setDuration(Toast.LENGTH_LONG);// 3500
		else {
			toast.setDuration(Toast.LENGTH_LONG);
			if (handler == null)
				handler = new Handler(Looper.getMainLooper());
			// Created once and reused, so cancel() can remove this same Runnable from the handler.
			if (hideTask == null)
				hideTask = new ToastRefresher(this);
			handler.postDelayed(hideTask, 2000);
		}
		// The spin runs only for a loading style that produced an icon view; otherwise any earlier
		// animation is cleared from the icon.
		if (iconView != null)
			if (loading) {
				// -------------让图片动---------------------
				if (spinAnimation != null) {
					iconView.setAnimation(spinAnimation);
					spinAnimation.start();
				}
				// -------------让图片动---------------------
			} else
				iconView.setAnimation(null);
		toast.show();
	}

	/**
	 * Only chooses the icon and the loading flag; the view picks them up at the next show(). Any
	 * type without a case leaves no icon.
	 */
	public final void setStyle(MessageType msgType) {
		switch (msgType) {
		case Warning:
			icon = R.drawable.control_dialog_alert_icon;
			break;
		case Error:
			icon = R.drawable.control_dialog_err_icon;
			break;
		case General:
			icon = R.drawable.control_dialog_default_icon;
			break;
		case LoadIng:
			icon = R.drawable.time_waiting;
			break;
		default:
			icon = null;
			break;
		}
		// The rotation is built once and then reused: 0 to 350 degrees around the icon's centre,
		// 1500 ms per pass, repeating without end at a constant speed.
		if (msgType == MessageType.LoadIng && icon != null) {
			loading = true;

			// -------------让图片动---------------------
			if (spinAnimation == null) {
				spinAnimation = new RotateAnimation(0, 350,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);
				spinAnimation.setDuration(1500);
				spinAnimation.setRepeatCount(Animation.INFINITE);
				spinAnimation.setInterpolator(new LinearInterpolator());
			}
			// -------------让图片动---------------------
		} else
			loading = false;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final boolean isSimple() {
		return simple;
	}

	/**
	 * Nothing clears this flag once set; it applies from the next show().
	 */
	public final void setCenterGravity() {
		centerGravity = true;
	}

	/**
	 * Nothing clears this flag once set; it applies from the next show().
	 */
	public final void setNoBackground() {
		noBackground = true;
	}

	Runnable hideTask = null;

	/**
	 * Stops what show() started. Clearing showing makes a refresh that is already queued do
	 * nothing, the pending refresh is removed, the Toast is dropped so the next show() rebuilds
	 * it, and the spin is rewound.
	 */
	public final void cancel() {
		showing = false;
		elapsed = 0;
		if ((handler != null) && (hideTask != null))
			handler.removeCallbacks(hideTask);
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		// -------------让图片动---------------------
		if (spinAnimation != null)
			spinAnimation.reset();
		// -------------让图片动---------------------
	}
}
