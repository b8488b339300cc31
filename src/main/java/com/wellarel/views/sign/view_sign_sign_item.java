/*
 * Shows a single sign with its author, text, image and comment, praise and tread counts, and lets
 * the user reply, rate, move or delete it. loadArguments reads the sign id and owner flag, opens
 * the loading dialog driven by refreshListener and registers the item receiver. That receiver
 * later adjusts replyCount and calls getTitle, and the finish listener unregisters it. The static
 * helpers take the view as their first argument and work on its shared fields signInfo, signId and
 * itemAction. This is why loadArguments must set signId before rate or openReply can act.
 */
package com.wellarel.views.sign;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;
import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.ActionType;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.protocol.model.ReplyType;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.FileRecord;
import com.wellarel.store.ImageSize;
import com.wellarel.store.PostRecord;
import com.wellarel.store.MessageType;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;
import android.graphics.Point;
import com.wellarel.util.BitmapUtil;
import com.wellarel.views.BaseView;

import java.util.ArrayList;
import java.util.List;

public final class view_sign_sign_item extends BaseView {

    ImageView userHeadView;

    TextView userNameView;

    TextView dateView;

    TextView formView;

    TextView messageView;

    private TextView commentCountView;

    private TextView treadCountView;

    private TextView praiseCountView;

    LinearLayout imageContainer;

    /**
     * Starts as an empty record, so the null guards elsewhere only trip if something assigns null
     * to it.
     */
    PostRecord signInfo = new PostRecord();

    ActionType itemAction = ActionType.none;

    /**
     * Taken from the "ou" extra; when true, the receiver also tells the friend page about reply
     * count changes.
     */
    Boolean isOwner = false;

    String sourceTag = "";

    /**
     * Stays -1 until loadArguments reads "sid"; rate and openReply refuse any value that is not
     * above zero.
     */
    long signId = -1;

    /**
     * Registered once by loadArguments and unregistered by SignItemLifecycleListener when the
     * container finishes.
     */
    view_sign_sign_item$view_sign_item_Receiver signReceiver = null;

    boolean enabled = true;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public view_sign_sign_item(Context context, Container_Activity root) {
        super(context, root);

        inflateLayout(R.layout.view_sign_sign_item);

        showContent();

        getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_sign_sign_item));

        // The listeners used here are already assigned, because Java runs field initializers such
        // as clickListener before the constructor body continues past super.
        getContentView().findViewById(R.id.detail_tblog_Reload).setOnClickListener(clickListener);
        getContentView().findViewById(R.id.detail_tblog_Comment).setOnClickListener(clickListener);
        getContentView().findViewById(R.id.detail_tblog_user_profile).setOnClickListener(clickListener);

        this.messageView = (TextView) getContentView().findViewById(R.id.detail_tblog_message);
        this.formView = (TextView) getContentView().findViewById(R.id.detail_tblog_form);
        this.dateView = (TextView) getContentView().findViewById(R.id.detail_tblog_date);
        this.commentCountView = (TextView) getContentView().findViewById(R.id.detail_tblog_comm_count);
        this.commentCountView.setOnClickListener(clickListener);
        this.praiseCountView = (TextView) getContentView().findViewById(R.id.detail_tblog_assembile_count);
        this.treadCountView = (TextView) getContentView().findViewById(R.id.detail_tblog_tread_count);
        this.userNameView = (TextView) getContentView().findViewById(R.id.detail_tblog_user_name);
        this.userHeadView = (ImageView) getContentView().findViewById(R.id.detail_tblog_user_head);
        this.userHeadView.setOnClickListener(this.clickListener);
        this.imageContainer = (LinearLayout) getContentView().findViewById(R.id.detail_tblog_image);
        this.imageContainer.setOnClickListener(this.clickListener);
        // Once the container finishes, this listener unregisters signReceiver.
        getContainer().setFinishListener(lifecycleListener);

        // The title bar's right button becomes a comment button whose presses go to
        // topBarListener.
        getContainer().getTitleBar().setRightButtonVisible(true);
        getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
        getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_comment);
        getContainer().getTitleBar().setCallback(topBarListener);
    }

    /**
     * Despite its name, this refreshes the three counter labels rather than a title. A null
     * signInfo shows 0 for each, and replyCount 3 gives "评论(3)".
     */
    final void getTitle() {
        this.commentCountView.setText("评论(" + (signInfo == null ? "0" : String.valueOf(signInfo.replyCount)) + ")");
        this.praiseCountView.setText("赞(" + (signInfo == null ? "0" : String.valueOf(signInfo.peCount)) + ")");
        this.treadCountView.setText("踩(" + (signInfo == null ? "0" : String.valueOf(signInfo.spCount)) + ")");
    }

    /**
     * 移动签名
     */
    static void requestMove(view_sign_sign_item item) {
        // The action is stored before the dialog opens, so it is already in place while
        // moveListener handles the dialog.
        item.itemAction = ActionType.Move;
        item.registerMoveListener();
    }

    /**
     * 对签名点赞或踩，并通知相关画面
     */
    static void rate(view_sign_sign_item item, com.wellarel.store.ActionType type) {
        // A sign that has not been loaded (signId not above zero, or no record) gets an error,
        // while rating one's own sign silently does nothing.
        if (item.signId > 0L && item.signInfo != null) {
            if (item.signInfo.userId != FriendListManager.currentUserId) {
                // When countRecentSentInDialog refuses, a toast is shown instead and no counts, broadcasts or
                // requests are changed.
                if (ChatMessage.countRecentSentInDialog(MessageType.sign_remark, ChatMessage.timeoutSeconds,
                        item.signInfo.userId, item.signInfo.id)) {
                    ChatMessage record = new ChatMessage();
                    Intent intent = new Intent("wellarel.view_sign_my_sign.action");
                    ReplyType noticeType = ReplyType.praise;
                    String actionText;
                    // A stamp bumps spCount and reports tag "5". Anything else counts as praise,
                    // bumps peCount and reports tag "7". Each carries the new total for the
                    // personal page.
                    if (type == com.wellarel.store.ActionType.stamp) {
                        item.signInfo.spCount++;
                        noticeType = ReplyType.stamp;
                        intent.putExtra("action_tag", "5");
                        intent.putExtra("count", item.signInfo.spCount);
                        item.showInfoRes(R.string.view_sign_sign_item_stamp_success);
                        actionText = AppUtils.getStringById(R.string.view_sign_sign_item_stamp);
                    } else {
                        item.signInfo.peCount++;
                        intent.putExtra("action_tag", "7");
                        intent.putExtra("count", item.signInfo.peCount);
                        item.showInfoRes(R.string.view_sign_sign_item_praise_success);
                        actionText = AppUtils.getStringById(R.string.view_sign_sign_item_praise);
                    }
                    intent.putExtra("sid", item.signInfo.id);
                    // The count is raised, broadcast and redrawn before sendSign runs, so these
                    // changes stand whatever it returns.
                    item.getAppContext().sendBroadcast(intent);
                    item.getTitle();
                    String content = item.signInfo.body;
                    // 内容超过15个字时截断
                    String shortContent = item.signInfo.body.length() > 15
                            ? item.signInfo.body.substring(0, 15) + "..." : content;
                    // A 20-character body becomes its first 15 characters plus "...", while a
                    // 15-character body is used as is. The notice text is the prefix string, then
                    // the excerpt, then the action word.
                    String body = AppUtils.getStringById(R.string.view_sign_sign_item_for) + shortContent + actionText;
                    // Only when sendSign returns true are the contact list (tag "3" with uid, text
                    // and time), the connection's sendPending and the main tab (tag "6") involved.
                    if (record.sendSign(item.signInfo.userId, item.signInfo.id, noticeType, -1L, body)) {
                        Intent contactIntent = new Intent("wellarel.view_contact_contact_list.loadcontact");
                        contactIntent.putExtra("action_tag", "3");
                        contactIntent.putExtra("uid", item.signInfo.userId);
                        contactIntent.putExtra("body", body);
                        contactIntent.putExtra("time", com.wellarel.convert.AppUtils.nowString());
                        contactIntent.putExtra("no_count", 0);
                        contactIntent.putExtra("tag", "1");
                        item.getAppContext().sendBroadcast(contactIntent);
                        AppContext.app.getConnection().sendPending();
                        Intent tabIntent = new Intent("wellarel.MainTabActivity.action");
                        Bundle bundle = new Bundle();
                        bundle.putString("action_tag", "6");
                        tabIntent.putExtras(bundle);
                        AppContext.app.sendBroadcast(tabIntent);
                    }
                    // From here on the code runs whether or not sendSign succeeded: event 622 gets
                    // a list of the sign id and then the numeric rate type.
                    List rateRequest = new ArrayList<>(2);
                    rateRequest.add(Long.valueOf(item.signInfo.id));
                    rateRequest.add(Integer.valueOf(type.getValue()));
                    AppContext.app.postEvent(622, rateRequest);
                    // The rate is stored locally too, so later checks see it.
                    PostRecord.incrementAction(item.signInfo.id, type);
                    // Event 623 gets a list holding one String array of sign id, rate type and
                    // notice text.
                    List noticeRequest = new ArrayList<>(1);
                    noticeRequest.add(new String[]{String.valueOf(item.signInfo.id), String.valueOf(type.getValue()), body});
                    AppContext.app.postEvent(623, noticeRequest);
                    // The main tab gets tag "7" with the sign id, rate type and a stamp or praise
                    // message chosen to match.
                    Intent noticeIntent = new Intent("wellarel.MainTabActivity.action");
                    noticeIntent.putExtra("action_tag", "7");
                    noticeIntent.putExtra("sid", item.signInfo.id);
                    noticeIntent.putExtra("type", type.getValue());
                    noticeIntent.putExtra("body",
                            type == com.wellarel.store.ActionType.stamp
                            ? AppUtils.getStringById(R.string.casual_talk_message_get_sign_stmap)
                            : AppUtils.getStringById(R.string.casual_talk_message_get_sign_praise));
                    item.getContainer().sendBroadcast(noticeIntent);
                } else {
                    item.showErrorRes(R.string.view_detail_tblog_fish);
                }
            }
        } else {
            item.showErrorRes(R.string.view_sign_sign_item_empty);
        }
    }

    /**
     * 显示签名图片
     */
    static void showImage(view_sign_sign_item item, String path) {
        // A null path, or a bitmap that BitmapUtil reports invalid, leaves the current image
        // untouched.
        if (path != null) {
            // The decode is given a 512 by 512 Point before the bitmap is shown.
            Bitmap bitmap = BitmapUtil.decodeScaled(new Point(512, 512), path);
            if (!BitmapUtil.isInvalid(bitmap)) {
                item.imageContainer.setBackgroundColor(AppUtils.getColorById(R.drawable.image_border_bg));
                ImageView view = new ImageView(item.getAppContext());
                view.setImageBitmap(bitmap);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                item.imageContainer.setBackgroundResource(R.drawable.image_border_bg);
                // The view is sized to the decoded bitmap's own pixel width and height.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                view.setLayoutParams(params);
                // Clearing first keeps the container to a single image when this runs again.
                item.imageContainer.removeAllViews();
                item.imageContainer.addView(view, params);
            }
        }
    }

    /**
     * 显示用户头像，没有时显示默认头像
     */
    static void showUserHead(view_sign_sign_item item, List files) {
        // Uses the small-size head file. A blank name, or a path that getCheckedPath rejects with
        // null, falls through to the default photo.
        String fileName = FileRecord.findNameByType(files, ImageSize.small);
        if (!"".equals(fileName)) {
            String path = StoragePaths.getCheckedPath(FileCategory.UserHead, fileName, true);
            if (path != null) {
                item.userHeadView.setImageBitmap(BitmapUtil.decodeRounded(path, 5.0F));
                return;
            }
        }
        item.userHeadView.setImageResource(R.drawable.default_user_photo_enable_big);
    }

    /**
     * 显示操作对话框
     */
    final void registerMoveListener() {
        // The same listener is passed for both dialog callbacks. requestMove and requestDelete set
        // itemAction first, so one listener serves both actions.
        showDialog(moveListener, moveListener);
    }

    /**
     * 打开回复画面
     */
    static void openReply(view_sign_sign_item item) {
        if (item.signId > 0L && item.signInfo != null) {
            // Opens Container_Activity on the sign reply screen; the "action" extra names the same
            // action the item receiver listens for.
            Intent intent = new Intent();
            intent.putExtra("sid", item.signId);
            // -1: a reply to the sign itself, not to another reply (SignNewView reads the long "pid").
            intent.putExtra("pid", -1L);
            intent.putExtra("action", "wellarel.view_sign_sign_item");
            intent.putExtra("EventChildTag", EventTag.sign_reply.toString());
            intent.setClass(item.getAppContext(), Container_Activity.class);
            ViewFactory.startActivityIntent(intent, item.getContext());
        } else {
            item.showErrorRes(R.string.view_sign_sign_item_empty);
        }
    }

    /**
     * 删除签名，只有本人可以删除
     */
    static void requestDelete(view_sign_sign_item item) {
        // Only the sign's author may delete; anyone else, or a missing record, gets the delete
        // error instead of the dialog.
        if (item.signInfo != null && item.signInfo.userId == FriendListManager.currentUserId) {
            item.itemAction = ActionType.Delete;
            item.registerMoveListener();
        } else {
            item.showErrorRes(R.string.view_sign_sign_item_del);
        }
    }

    static void showRateButtons(view_sign_sign_item item) {
        item.showClickableView(R.id.detail_tblog_assemble);
        item.showClickableView(R.id.detail_tblog_tread);
    }

    static void showDeleteButton(view_sign_sign_item item) {
        item.showClickableView(R.id.detail_tblog_delete);
    }

    /**
     * 显示并启用指定控件
     */
    final void showClickableView(int id) {
        // The id must exist in the inflated layout, since findViewById's result is used without a
        // null check. The view is wired to clickListener and made visible.
        View view = getContentView().findViewById(id);
        view.setOnClickListener(clickListener);
        view.setVisibility(View.VISIBLE);
    }

    public final void loadArguments(Bundle data) {

        // A missing "sid" reads as 0, which rate and openReply treat as not loaded; a missing "ou"
        // means not owner.
        signId = data.getLong("sid");

        isOwner = data.getBoolean("ou", false);

        this.setLoading(true);

        // The loading dialog reports to refreshListener for both its callbacks.
        super.showDialog(refreshListener, refreshListener);

        // The null check keeps repeated calls from registering a second receiver. Senders must
        // hold AppContext.RECEIVER_PERMISSION for their broadcasts to arrive.
        if (signReceiver == null) {
            IntentFilter filter = new IntentFilter("wellarel.view_sign_sign_item");
            signReceiver = new view_sign_sign_item$view_sign_item_Receiver(this);
            getContainer().registerReceiver(signReceiver, filter, AppContext.RECEIVER_PERMISSION, null);
        }

    }

    /**
     * 控件点击监听
     */
    private View.OnClickListener clickListener = new SignItemClickListener(this);

    /**
     * 移动或删除操作的监听
     */
    ResultListener moveListener = new SignItemCallback(this);

    ResultListener resultListener = new DeleteSignCallback(this);

    /**
     * 画面关闭监听
     */
    private ProgressListener lifecycleListener = new SignItemLifecycleListener(this);

    /**
     * 标题栏监听
     */
    private ResultListener topBarListener = new SignItemTitleBarCallback(this);

    /**
     * 刷新Callback
     */
    private ResultListener refreshListener = new SignItemLoadCallback(this);
}
