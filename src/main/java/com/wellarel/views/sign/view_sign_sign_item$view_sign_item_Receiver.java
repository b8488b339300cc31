/*
 * Keeps the sign detail view's reply count in step with reply changes sent on the item action. Tag
 * "1" adds one, "3" removes one and "4" takes an absolute count. The labels are then redrawn, and
 * the new count is rebroadcast for the personal page and, when the view was opened with the owner
 * flag, for the friend page too.
 */
package com.wellarel.views.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* Sign画面接收器
*/
public class view_sign_sign_item$view_sign_item_Receiver extends BroadcastReceiver {

    private view_sign_sign_item owner = null;

    public view_sign_sign_item$view_sign_item_Receiver(view_sign_sign_item owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("wellarel.view_sign_sign_item".equals(intent.getAction())) {
            String val = intent.getStringExtra("action_tag");
            if (val != null) {
                if (val.equals("1") || val.equals("4") || val.equals("3")) {
                    if (owner.signInfo != null) {
                        if (val.equals("4")) {
                            // An absent "count" extra keeps the current value, so 5 stays 5, while
                            // a count of 9 sets 9.
                            owner.signInfo.replyCount = intent.getIntExtra("count",
                                    owner.signInfo.replyCount);//刷新回复条数
                        } else {
                            if (val.equals("1")) {
                                owner.signInfo.replyCount++;
                            } else {
                                owner.signInfo.replyCount--;//删除回复条数
                            }
                        }

                        // Redraws the comment, praise and tread labels from signInfo.
                        owner.getTitle();

                        // Both rebroadcasts carry the already updated absolute count together with
                        // the sign id.
                        Intent intent1 = new Intent("wellarel.view_sign_my_sign.action");
                        intent1.putExtra("action_tag", "6");//个人主页回复数++或--
                        intent1.putExtra("count", owner.signInfo.replyCount);
                        intent1.putExtra("sid", owner.signInfo.id);
                        context.sendBroadcast(intent1);

                        if (owner.isOwner) {
                            Intent intent2 = new Intent("wellarel.view_sign_friend_sign.action");
                            intent2.putExtra("action_tag", "6");//朋友主页回复数++或--
                            intent2.putExtra("count", owner.signInfo.replyCount);
                            intent2.putExtra("sid", owner.signInfo.id);
                            context.sendBroadcast(intent2);
                        }

                    }
                } else {
                    val.equals("2");
                }
            }
        }

    }

}
