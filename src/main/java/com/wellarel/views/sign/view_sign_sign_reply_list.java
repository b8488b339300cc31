/*
 * Shows the replies to one sign as a list of MediaMessage items and lets the user add, open or
 * delete replies. loadArguments reads the sign id, opens the loading dialog for refreshListener
 * and registers the reply receiver, which calls addReply for new replies. buildReplyItem turns
 * each Note into a list item and is reached from outside through createReplyItem. Clicks come
 * through handleReplyClick, which decides between a delete confirmation and opening the replier's
 * profile.
 */
package com.wellarel.views.sign;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.R;
import com.wellarel.util.AppContext;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.TBlogListView;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.store.FileRecord;
import com.wellarel.store.ImageSize;
import com.wellarel.store.Note;
import com.wellarel.store.PostRecord;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FaceHelper;
import com.wellarel.util.FriendListManager;
import com.wellarel.views.BaseView;

import java.util.HashMap;
import java.util.List;

public final class view_sign_sign_reply_list extends BaseView {

    TBlogListView replyList = null;

    view_sign_sign_reply_list$view_sign_sign_reply_Receiver replyReceiver = null;

    /**
     * Set from "sid" in loadArguments; addReply only accepts replies carrying this id.
     */
    public long signId = -1;

    public long selectedId = -1;

    /**
     * Starts as an empty record; buildReplyItem and handleReplyClick compare its userId with the
     * current user.
     */
    PostRecord signInfo = new PostRecord();

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public view_sign_sign_reply_list(Context context, Container_Activity root) {
        super(context, root);

        inflateLayout(R.layout.view_sign_sign_reply);

        showContent();

        this.replyList = (TBlogListView) super.getContentView().findViewById(R.id.view_sign_sign_reply_list);
        // The list is marked as having reached its end from the start, and its footer clicks go to
        // SignReplyItemActionListener.
        this.replyList.setEndReached();
        this.replyList.setOnItemClickListener(this.itemClickListener);
        this.replyList.setFooterClickListener(new SignReplyItemActionListener(this));
        getContentView().findViewById(R.id.detail_tblog_Reload).setOnClickListener(this.actionClickListener);
        getContentView().findViewById(R.id.detail_tblog_Comment).setOnClickListener(this.actionClickListener);

        getContainer().setFinishListener(lifecycleListener);
        getContainer().getTitleBar().setRightButtonVisible(true);
        getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
        getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_comment);
        getContainer().getTitleBar().setCallback(replyActionListener);
        setTitleRes(R.string.view_sign_sign_reply_tiele);

        getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_sign_reply_list));
    }

    /**
     * 将回复记录转换为列表项，设定回复内容、时间、用户姓名和用户头像等
     *
     * @param sign 回复记录
     * @return 列表项对象
     */
    private MediaMessage buildReplyItem(Note sign, List records, HashMap users) {
        MediaMessage message = new MediaMessage();
        // The fields map as follows: sender to subject, face-converted body to address, relative
        // time of content to title, rowId to timestamp and userId to threadId.
        message.subject = sign.sender;
        message.address = FaceHelper.toFaceHtml(sign.body);
        message.title = com.wellarel.convert.AppUtils.getRelativeTime(sign.content);
        message.timestamp = sign.rowId;
        message.threadId = sign.userId;

        // The current user's own replies take the name and head from FriendListManager.currentUser
        // instead of the reply record.
        if (message.threadId == FriendListManager.currentUserId) {
            String fileName = FileRecord.findNameByType(FriendListManager.currentUser.items, ImageSize.small);
            String checkPath = StoragePaths.getCheckedPath(FileCategory.UserHead, fileName, true);
            // On a null checked path the friend data is reloaded and the small head file name is
            // looked up again. Only if that is also null does the default photo show.
            if (checkPath == null) {
                FriendListManager.initData(true, false);
                checkPath = FileRecord.findNameByType(FriendListManager.currentUser.items, ImageSize.small);
            }
            if (checkPath != null)
                message.payload = checkPath;
            else
                message.payload = R.drawable.default_user_photo_enable_small;
            message.subject = FriendListManager.currentUser.name;
        } else {
            // Other users' heads come from the reply's file name; when no head is found, the
            // default photo is used.
            if (sign.fileName != null && !"".equals(sign.fileName))
                message.payload = StoragePaths.getUserHeadPath(sign.fileName, false);
            if (message.payload == null) {
                message.payload = R.drawable.default_user_photo_enable_small;
                // The users map makes this run once per user id across calls sharing the map. For
                // example, two replies by user 42 without heads add file records only for the
                // first. With a null map, as from addReply, nothing is recorded.
                if (users != null && users.get(sign.userId) == null) {
                    // File records are copied from shortText only when it is non-blank and a
                    // records list was given.
                    if (sign.shortText != null && !"".equals(sign.shortText) && records != null)
                        FileRecord.addFilesCopy(sign.userId, sign.shortText, records, 1);
                    users.put(sign.userId, sign.userId);
                }
            }
        }

        // Items are pinned whenever the sign belongs to someone other than the current user.
        if (signInfo != null && signInfo.userId != Long.valueOf(FriendListManager.currentUserId))
            message.pinned = true;

        return message;
    }

    static MediaMessage createReplyItem(view_sign_sign_reply_list replyListView, Note sign, List records,
            HashMap users) {
        return replyListView.buildReplyItem(sign, records, users);
    }

    /**
     * 打开回复画面
     */
    static void openReply(view_sign_sign_reply_list replyListView) {
        Intent intent = new Intent();
        intent.putExtra("sid", replyListView.signId);
        intent.putExtra("pid", -1L);
        intent.putExtra("action", "wellarel.view_sign_sign_reply");
        intent.putExtra("EventChildTag", EventTag.sign_reply.toString());
        intent.setClass(replyListView.getAppContext(), Container_Activity.class);
        ViewFactory.startActivityIntent(intent, replyListView.getContext());
    }

    /**
     * 点击回复：本人的回复或签名主人可删除，点击头像打开用户资料
     */
    static void handleReplyClick(view_sign_sign_reply_list replyListView, MediaMessage message, boolean openProfile) {
        // Own replies always lead to the delete confirmation, whether or not a profile was asked
        // for.
        if (message != null) {
            if (message.threadId == FriendListManager.currentUserId) {
                replyListView.showPickDialog(R.string.view_sign_sign_reply_del_check_comfig,
                        replyListView.deleteConfirmListener);
            } else {
                boolean isSignOwner = replyListView.signInfo != null
                        && replyListView.signInfo.userId == FriendListManager.currentUserId;
                // For other users' replies, a profile request opens their contact info when the id
                // is positive; otherwise only the sign's author is offered deletion.
                if (openProfile) {
                    long userId = message.threadId;
                    if (userId != FriendListManager.currentUserId && userId > 0L) {
                        Intent intent = new Intent();
                        intent.putExtra("uid", userId);
                        intent.putExtra("operatype", 0);
                        intent.putExtra("EventChildTag", EventTag.contact_info.toString());
                        intent.setClass(replyListView.getContext(), Container_Activity.class);
                        ViewFactory.startActivityIntent(intent, replyListView.getContext());
                    }
                } else if (isSignOwner) {
                    replyListView.showPickDialog(R.string.view_sign_sign_reply_del_check_comfig,
                            replyListView.deleteConfirmListener);
                }
            }
        }
    }

    /**
     * 在列表中添加一条新回复
     */
    public final void addReply(long Id, long replyId) {
        // Nothing is added until the list exists, or when the reply belongs to another sign, so
        // signId 7 with Id 8 adds nothing.
        if (replyList != null && signId == Id) {
            Note record = new Note();
            record = Note.findById(Long.valueOf(replyId));
            // A reply id that Note.findById does not find adds nothing. Items built here pass no
            // records or users, so no head files are queued.
            if (replyList != null && record != null)
                replyList.addItem(this.buildReplyItem(record, null, null), true);
        }

    }

    public final void loadArguments(Bundle data) {
        // Same start as the sign detail view: the loading state, then the dialog for
        // refreshListener, then a single receiver registration guarded by the null check.
        this.setLoading(true);
        this.signId = data.getLong("sid");

        super.showDialog(this.refreshListener, this.refreshListener);

        if (this.replyReceiver == null) {
            IntentFilter filter = new IntentFilter("wellarel.view_sign_sign_reply");
            replyReceiver = new view_sign_sign_reply_list$view_sign_sign_reply_Receiver(this);
            // Senders must hold AppContext.RECEIVER_PERMISSION for their broadcasts to arrive.
            getContainer().registerReceiver(replyReceiver, filter, AppContext.RECEIVER_PERMISSION, null);
        }

    }

    private ProgressListener lifecycleListener = new SignReplyStopListener(this);

    private ResultListener replyActionListener = new SignReplyCodeCallback(this);

    private View.OnClickListener actionClickListener = new SignReplyButtonClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new SignReplyItemSelectListener(this);

    ResultListener deleteConfirmListener = new SignReplyStatusCallback(this);

    boolean hasLoaded = false;

    ResultListener refreshListener = new SignReplyLoadCallback(this);

    ResultListener loadMoreListener = new SignReplyResultCallback(this);

    ResultListener dataListener = new SignReplyRemoveCallback(this);

}
