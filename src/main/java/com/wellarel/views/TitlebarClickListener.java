/*
 * Routes clicks on the title bar's buttons to the owning TitleBarView's callback, wrapping a
 * button view and a numeric code in a LoadResult. Nothing is delivered unless owner.callback is
 * set. For the three grouped segment buttons it also swaps background drawables, so the tapped
 * segment shows its selected image and the other segments show their plain one.
 */
package com.wellarel.views;

import android.view.View;

import com.wellarel.R;
import com.wellarel.loader.LoadResult;

final class TitlebarClickListener implements View.OnClickListener {

	/**
	 * The title bar's fields (callback, pendingCallback and the button views) are read again on
	 * every click, so changes made there apply to the next click.
	 */
	private TitleBarView owner;

	TitlebarClickListener(TitleBarView titleBar) {
		this.owner = titleBar;
	}

	@Override
	public final void onClick(View v) {

		// Without a main callback no button reports, not even the left text button, which could
		// otherwise use pendingCallback.
		if (owner.callback != null) {
			switch (v.getId()) {
			case R.id.View_Titlebar_Left_Image:
				owner.callback.onResult(new LoadResult(owner.leftImageButton, 3));
				break;
			case R.id.View_Titlebar_Right_Button:
				owner.callback.onResult(new LoadResult(owner.rightButton, 2));
				break;
			// The left text button prefers pendingCallback when one is set; otherwise the main
			// callback gets code 1 with leftButton as the view.
			case R.id.View_Titlebar_Left_Button:
				if (owner.pendingCallback != null) {
					owner.pendingCallback.onResult(new LoadResult(owner.leftButton, 1));
				} else {
					owner.callback.onResult(new LoadResult(owner.leftButton, 1));
				}
				break;

			// All group segments report leftImageButton as the view and differ only by code: 4 for
			// left, 6 for middle, 5 for right. The middle segment is null-checked when another
			// segment is tapped.
			case R.id.top_bar_group_left_btn:
				owner.callback.onResult(new LoadResult(owner.leftImageButton, 4));
				owner.groupLeftButton.setBackgroundResource(R.drawable.top_bar_mid_group_left_sel);
				owner.groupRightButton.setBackgroundResource(R.drawable.top_bar_mid_group_right_bg);
				if (owner.groupMiddleButton != null) {
					owner.groupMiddleButton.setBackgroundResource(R.drawable.top_bar_mid_group_midd_bg);
				}
				break;
			case R.id.top_bar_group_midd_btn:
				owner.callback.onResult(new LoadResult(owner.leftImageButton, 6));
				owner.groupLeftButton.setBackgroundResource(R.drawable.top_bar_mid_group_left_bg);
				owner.groupRightButton.setBackgroundResource(R.drawable.top_bar_mid_group_right_bg);
				owner.groupMiddleButton.setBackgroundResource(R.drawable.top_bar_mid_group_midd_sel);
				break;
			case R.id.top_bar_group_right_btn:
				owner.callback.onResult(new LoadResult(owner.leftImageButton, 5));
				owner.groupLeftButton.setBackgroundResource(R.drawable.top_bar_mid_group_left_bg);
				owner.groupRightButton.setBackgroundResource(R.drawable.top_bar_mid_group_right_sel);
				if (owner.groupMiddleButton != null) {
					owner.groupMiddleButton.setBackgroundResource(R.drawable.top_bar_mid_group_midd_bg);
				}
				break;
			default:
				break;
			}
		}
	}
}
