/*
 * Updates the compose view's attached image when a broadcast carries a "model" int. Model 2
 * redraws insertImage from the bitmap decoded at imagePath, and model 3 clears both image fields
 * and hides the image view. Intents without extras, or with any other model value, do nothing.
 */
package com.wellarel.views.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellarel.util.AppUtils;

public class view_sign_release_sign$view_sign_release_sign_Receiver extends
		BroadcastReceiver {
	private view_sign_release_sign owner;

	public view_sign_release_sign$view_sign_release_sign_Receiver(
			view_sign_release_sign view_sign_release_sign) {
		super();
		this.owner = view_sign_release_sign;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		if (b != null) {
			final view_sign_release_sign refresh = this.owner;
			// A missing model key reads as 0, which matches neither case.
			int nowActionType = b.getInt("model");
			
			if (nowActionType == 2) {
				refresh.insertImage.setImageBitmap(AppUtils
						.decodeBitmap(refresh.imagePath));
			} else if (nowActionType == 3) {
				refresh.imagePath = "";
				refresh.imageUrl = "";
				refresh.insertImage.setImageBitmap(null);
				refresh.insertImage.setVisibility(View.GONE);
			}
		}

	}
}
