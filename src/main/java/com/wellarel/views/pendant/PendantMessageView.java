/*
 * Detail view for one notice, opened with the notice id in a Bundle under "sid". restoreState
 * stores the id and shows a dialog that drives MessageLoadListener through its two phases. The
 * title bar's right button starts hidden and is routed to MessageActionClickListener. Answering a
 * friend request goes through FriendRequestAnswerListener and ends in ViewFinishListener, which
 * closes the container. The package-private fields hold the state these listeners share.
 */
package com.wellarel.views.pendant;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.NoticeRecord;
import com.wellarel.store.NoticeCategory;
import com.wellarel.store.ResultCode;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

import java.util.List;

public final class PendantMessageView extends BaseView {
    /**
     * Stays -1 until restoreState copies the bundle's id.
     */
    public long messageId = -1;
    NoticeCategory validateState = NoticeCategory.none;
    List messageList = null;
    NoticeRecord currentMessage = null;
    TextView titleView = null;
    TextView bodyView = null;
    RadioButton acceptRadio;
    RadioButton rejectRadio;
    EditText rejectText = null;
    LinearLayout contentLayout = null;
    /**
     * None until MessageAcceptClickListener sets OK or Refuse; FriendRequestAnswerListener sends
     * whatever value it holds.
     */
    ResultCode validateResult = ResultCode.None;
    String rejectReason;
    
    private ResultListener actionListener = new MessageActionClickListener(this);

    private ResultListener loadListener = new MessageLoadListener(this);

    ResultListener answerListener = new FriendRequestAnswerListener(this);

    ResultListener finishListener = new ViewFinishListener(this);

    public PendantMessageView(Context context, Container_Activity self) {
        super(context, self);
        // The layout must be inflated and shown before the findViewById lookups below, which read
        // from the content view.
        this.inflateLayout(R.layout.view_pendant_message);
        this.showContent();
        this.titleView = ((TextView) this.getContentView().findViewById(R.id.view_pendant_message_title));
        this.bodyView = ((TextView) this.getContentView().findViewById(R.id.view_pendant_message_body));
        this.contentLayout = ((LinearLayout) this.getContentView().findViewById(R.id.view_pendant_message_linearlayout));
        this.rejectText = ((EditText) this.getContentView().findViewById(R.id.view_pendant_message_reject_text));
        this.getContainer().getTitleBar().setRightButtonVisible(false);
        this.getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
        this.getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_check);
        this.getContainer().getTitleBar().setCallback(this.actionListener);
        this.getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_contac_message));
    }

    public final void restoreState(Bundle bundle) {
        this.messageId = bundle.getLong("sid");
        this.showDialog(this.loadListener, this.loadListener);
    }
}
