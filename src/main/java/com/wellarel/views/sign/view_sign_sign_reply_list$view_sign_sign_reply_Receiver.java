/*
 * Reacts to reply list broadcasts. Tag "1" adds the new reply to the list and tells the sign
 * detail view to raise its reply count, and tag "2" starts a head image load task with the extras.
 */
package com.wellarel.views.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* Sign画面接收器
*/
public class view_sign_sign_reply_list$view_sign_sign_reply_Receiver extends BroadcastReceiver {

    final view_sign_sign_reply_list owner;

    public view_sign_sign_reply_list$view_sign_sign_reply_Receiver(view_sign_sign_reply_list owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("wellarel.view_sign_sign_reply".equals(intent.getAction())) {
            String val = intent.getStringExtra("action_tag");
            if (val != null) {

                if (val.equals("1")) {
                    // Missing ids read as 0, and addReply ignores a reply whose sign id differs
                    // from the list's.
                    owner.addReply(intent.getLongExtra("sid", 0L), intent.getLongExtra("id", 0L));
                    Intent intent2 = new Intent("wellarel.view_sign_sign_item");
                    intent2.putExtra("action_tag", "1");
                    owner.getAppContext().sendBroadcast(intent2);

                    // When that reply is the only list entry, the footer state is set to 0.
                    if (owner.replyList.getCount() == 1)
                        owner.replyList.setFooterState(0);
                } else if ("2".equals(val)) {
                    new UserHeadLoadTask(this).execute(1, intent.getExtras());
                }
            }

        }

    }

}
