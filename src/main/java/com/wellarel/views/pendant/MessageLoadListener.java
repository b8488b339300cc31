/*
 * Loads one notice by the host's messageId and lays out its detail view, in two phases. The first
 * phase (a non-null result not from cache) reads the record, marks it read when it qualifies, and
 * sends the result on. The second phase fills in the title and body and derives validateState from
 * the record's type tag. For an unanswered validation request it wires the accept and reject
 * controls. It also sets whether the title bar's right button shows; MessageActionClickListener
 * handles that button.
 */
package com.wellarel.views.pendant;

import android.view.View;
import android.widget.RadioButton;

import com.wellarel.R;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FeedType;
import com.wellarel.store.NoticeRecord;
import com.wellarel.store.NoticeCategory;
import com.wellarel.store.Tag;

final class MessageLoadListener implements ResultListener {
    final PendantMessageView host;

    MessageLoadListener(PendantMessageView currentView) {
        this.host = currentView;
    }

    @Override
    public final void onResult(LoadResult result) {
        if(result != null && !result.fromCache) {
            this.host.currentMessage = new NoticeRecord();
            // findById replaces the NoticeRecord created just above, so currentMessage can end up null
            // here.
            this.host.currentMessage = NoticeRecord.findById(String.valueOf(this.host.messageId));
            // Marking read needs a rowId above 0 or exactly -2, and a record not yet sent. A rowId
            // of 0 or -1, for instance, skips it.
            if(this.host.currentMessage != null
                    && (this.host.currentMessage.rowId > 0 || this.host.currentMessage.rowId == -2)
                    && !this.host.currentMessage.sent) {
                NoticeRecord.markReadByIds(String.valueOf(this.host.currentMessage.rowId));
            }
            // sendResult is called even when no record was found. The second phase then runs with
            // currentMessage null and leaves the view unchanged.
            result.getLoader().sendResult();
        }
        else {
            try {
                if(this.host.currentMessage != null) {
                    this.host.titleView.setText(this.host.currentMessage.text);
                    this.host.bodyView.setText(this.host.currentMessage.body);
                    // validateState is set here and read later by MessageActionClickListener, so
                    // the button acts on the last notice shown.
                    this.host.validateState = NoticeCategory.parse(Tag.nameById(this.host.currentMessage.type));
                    // A notice that is neither a validation request nor a friend notice and has an
                    // empty url stops here. The right button stays as the constructor set it,
                    // hidden.
                    if(this.host.validateState != NoticeCategory.add_validate
                            && "".equals(this.host.currentMessage.url)
                            && this.host.validateState != NoticeCategory.as_friend) {
                        return;
                    }
                    
                    // The accept controls appear only for an unflagged validation request. A
                    // flagged one still gets the right button below but no radio handlers.
                    if(this.host.validateState == NoticeCategory.add_validate
                            && !this.host.currentMessage.flagged) {
                        this.host.contentLayout.setVisibility(View.VISIBLE);
                        this.host.getContentView().findViewById(R.id.val_friend_ok).setOnClickListener(new MessageAcceptClickListener(this));
                        this.host.acceptRadio = ((RadioButton) this.host.getContentView()
                                .findViewById(R.id.val_friend_ok_raid));
                        this.host.rejectRadio = ((RadioButton) this.host.getContentView()
                                .findViewById(R.id.val_friend_no_raid));
                        this.host.rejectRadio.setOnCheckedChangeListener(new RejectCheckedChangeListener(this));
                    }
                    
                    // Only the five listed subTypes show the button. Any other tracked subType
                    // leaves it as it was.
                    if(NoticeCategory.user_have_track.equals(this.host.validateState)) {
                        if(this.host.currentMessage.subType == FeedType.sign.getValue()
                                || this.host.currentMessage.subType == FeedType.sign_reply.getValue()
                                || this.host.currentMessage.subType == FeedType.friend.getValue()
                                || this.host.currentMessage.subType == FeedType.head.getValue()
                                || this.host.currentMessage.subType == FeedType.friend_regist.getValue()) {
                            this.host.getContainer().getTitleBar().setRightButtonVisible(true);
                        }
                    }
                    else if(this.host.validateState == NoticeCategory.as_friend
                            || this.host.validateState == NoticeCategory.add_validate) {
                        this.host.getContainer().getTitleBar().setRightButtonVisible(true);
                    }
                    else {
                        this.host.getContainer().getTitleBar().setRightButtonVisible(false);
                    }
                }
            }
            catch (Exception exp) {}
        }
    }
}
