/*
 * Listens for the my-sign action broadcast and maps its action_tag to work on the owning activity.
 * Tag "1" appends rows directly through appendSigns when signType is 1. Each other handled tag
 * starts a fresh MySignLoadTask with a mode number and the intent's extras: "2" gives -1, "3"
 * gives 0, "4" gives 1, "5" gives 2, "6" gives 3, "7" gives 4, "8" gives 5, "9" gives 6 and "11"
 * gives 8. Any other tag does nothing.
 */
package com.wellarel.views.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellarel.store.PostRecord;
import com.wellarel.util.FriendListManager;

public class view_sign_my_sign$view_sign_my_sign_Receiver extends
		BroadcastReceiver {
	final view_sign_my_sign view;

	public view_sign_my_sign$view_sign_my_sign_Receiver(
			view_sign_my_sign view_sign_my_sign) {
		super();
		this.view = view_sign_my_sign;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("wellarel.view_sign_my_sign.action".equals(intent.getAction())) {
			String tag = intent.getStringExtra("action_tag");
			// Every broadcast with this action must carry action_tag, because equals is called on
			// the tag itself.
			if (tag.equals("1")) {
				if (this.view.signType == 1) {
					String.valueOf(PostRecord.findEdgeId(
							String.valueOf(FriendListManager.currentUserId), true));
					this.view
							.appendSigns(true);

				}
			} else if (tag.equals("2")) {
				// Tag "2" without extras only stops the title-bar spinner; with extras it runs
				// mode -1.
				if (intent.getExtras() != null) {
					MySignLoadTask task = new MySignLoadTask(this);
					// The first argument selects the task mode and the second is the extras
					// bundle, which for tags other than "2" is passed even when null.
					task.execute(Integer.valueOf(-1), intent.getExtras());
				} else {
					this.view.getTitleBar().toggleProgress(Boolean.valueOf(false));
				}
			} else if (tag.equals("3")) {
				MySignLoadTask task = new MySignLoadTask(this);
				task.execute( Integer.valueOf(0), intent.getExtras());
			} else if (tag.equals("8")) {
				// Tag "8" is ignored unless signType is 1.
				if (this.view.signType == 1) {
					MySignLoadTask task = new MySignLoadTask(this);
					task.execute( Integer.valueOf(5), intent.getExtras());
				}

			} else if (tag.equals("4")) {
				MySignLoadTask task = new MySignLoadTask(this);
				task.execute( Integer.valueOf(1), intent.getExtras());
			} else if (tag.equals("5")) {
				MySignLoadTask task = new MySignLoadTask(this);
				task.execute( Integer.valueOf(2), intent.getExtras());
			} else if (tag.equals("6")) {
				MySignLoadTask task = new MySignLoadTask(this);
				task.execute( Integer.valueOf(3), intent.getExtras());
			} else if (tag.equals("7")) {
				MySignLoadTask task = new MySignLoadTask(this);
				task.execute( Integer.valueOf(4), intent.getExtras());
			} else if (tag.equals("9")) {
				// Inside this branch the tag is always "9", so the test reduces to signType != 0,
				// and mode 6 runs only then.
				if (!tag.equals("9") || this.view.signType != 0) {
					MySignLoadTask task = new MySignLoadTask(this);
					task.execute( Integer.valueOf(6), intent.getExtras());
				}
			} else if (tag.equals("11")) {
				MySignLoadTask task = new MySignLoadTask(this);
				task.execute( Integer.valueOf(8), intent.getExtras());
			}
		}
	}
}
