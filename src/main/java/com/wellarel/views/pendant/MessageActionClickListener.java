/*
 * Handles the title bar's right button on a notice detail view: code 2 in the result extra opens
 * the screen the notice points to. For user_have_track notices, the subType picks a sign, sign
 * reply or contact info screen. add_validate and as_friend notices open contact info with an
 * operation type. Any other notice opens its url when the url is set and the notice is liked. When
 * no target applies, or no notice is loaded, an error is shown.
 */
package com.wellarel.views.pendant;

import android.content.Intent;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FeedType;
import com.wellarel.store.NoticeCategory;
import com.wellarel.store.Tag;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

final class MessageActionClickListener implements ResultListener {
    private PendantMessageView host;
    
    MessageActionClickListener(PendantMessageView currentView)
    {
        this.host = currentView;
    }
    
    @Override
    public final void onResult(LoadResult result) {
        if(result.getExtra() != null) {
            int resultCode = AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result
                    .getExtra()));
            switch (resultCode) {
                case 2: {
                    if(this.host.currentMessage != null) {
                        if(NoticeCategory.user_have_track.equals(host.validateState)) {
                            Intent intent = new Intent();
                            // isOpen starts true and drops to false only for an unrecognised
                            // subType. That case then does nothing instead of showing an error.
                            boolean isOpen = true;
                            // A sign notice passes originId as fid and refId as nid. A sign reply
                            // passes only refId, as sid.
                            if(this.host.currentMessage.subType == FeedType.sign.getValue()) {
                                intent.putExtra("fid", this.host.currentMessage.originId);
                                intent.putExtra("nid", this.host.currentMessage.refId);
                                intent.putExtra("EventChildTag", EventTag.sign_friend
                                        .toString());
                            }
                            else if(this.host.currentMessage.subType == FeedType.sign_reply
                                    .getValue()) {
                                intent.putExtra("sid", this.host.currentMessage.refId);
                                
                                intent.putExtra("EventChildTag", EventTag.sign_item
                                        .toString());
                            }
                            else if(this.host.currentMessage.subType == FeedType.friend
                                    .getValue()
                                    || this.host.currentMessage.subType == FeedType.friend_regist
                                            .getValue()
                                    || this.host.currentMessage.subType == FeedType.head
                                            .getValue()
                                    || this.host.currentMessage.subType == Tag
                                            .findIdByName(NoticeCategory.firend_brithday.toString())) {
                                // Friend, registration, head and birthday subTypes all open
                                // contact info for originId with operatype 0. The birthday id is
                                // looked up by its tag name, not taken from FeedType.
                                intent.putExtra("uid", this.host.currentMessage.originId);
                                intent.putExtra("operatype", 0);
                                intent.putExtra("EventChildTag", EventTag.contact_info
                                        .toString());
                            }
                            else {
                                isOpen = false;
                            }
                            
                            if(isOpen) {
                                intent.setClass(this.host.getAppContext(), Container_Activity.class);
                                ViewFactory.startActivityIntent(intent, this.host.getContext());
                            }
                        }
                        else if(this.host.validateState == NoticeCategory.add_validate
                                || this.host.validateState == NoticeCategory.as_friend) {
                            // A validation request opens contact info with operatype 2, an
                            // existing friend with operatype 0. For example, as_friend with
                            // originId 7 starts contact_info for uid 7 with operatype 0.
                            Intent intent = new Intent();
                            intent.putExtra("uid", this.host.currentMessage.originId);
                            if(this.host.validateState == NoticeCategory.as_friend) {
                                intent.putExtra("operatype", 0);
                            }
                            else {
                                intent.putExtra("operatype", 2);
                            }
                            
                            intent.putExtra("EventChildTag", EventTag.contact_info.toString());
                            intent.setClass(this.host.getAppContext(), Container_Activity.class);
                            ViewFactory.startActivityIntent(intent, this.host.getContext());
                        }
                        else if(!"".equals(this.host.currentMessage.url) && this.host.currentMessage.liked
                                && com.wellarel.util.AppUtils.openUrl(this.host.currentMessage.url, this.host
                                        .getAppContext())) {
                            // the link was opened
                        }
                        else {
                            // Reached when the url is empty, the notice isn't liked, or openUrl
                            // returns false. Because the conditions short-circuit, openUrl is
                            // called only when the first two hold.
                            this.host.showErrorRes(R.string.error_operate);
                        }
                    }
                    else {
                        // No notice is loaded, for example when MessageLoadListener found no
                        // record for the id.
                        this.host.showErrorRes(R.string.error_operate);
                    }
                    
                    break;
                }
                default:
                    break;
            }
        }
    }
}
