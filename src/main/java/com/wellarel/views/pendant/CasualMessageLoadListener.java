/*
 * Loads one conversation and then shows it, through a two-phase loader callback. In the first
 * phase (a non-null result not from cache) it fills in a display name and, in kmmMode, collects
 * notice records. It then collects chat history for friendUid, sorts all items by time and hands
 * them back through the same loader. It also marks messages read and sends broadcasts. In the
 * other phase it puts the items into messageList, scrolls to the end and sets the title. If some
 * picture messages had no url, it also opens a dialog driven by thumbnailCallback.
 */
package com.wellarel.views.pendant;

import android.content.Intent;
import android.os.Bundle;

import com.wellarel.R;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.NoticeRecord;
import com.wellarel.store.MessageType;
import com.wellarel.store.SendState;
import com.wellarel.util.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class CasualMessageLoadListener implements ResultListener {
    private view_pendant_casual host;
    
    CasualMessageLoadListener(view_pendant_casual pendant_casual)
    {
        this.host = pendant_casual;
    }

    @Override
    public final void onResult(LoadResult result) {
        if (result != null && !result.fromCache) {
            // The name falls back in two steps: first the friend record looked up by uid, then a
            // fixed label joined to the uid. For example, friendUid 42 gives "好友42".
            if(this.host.userName == null || "".equals(this.host.userName))
            {
                this.host.userName = FriendRecord.getNameAndInfo(String.valueOf(host.friendUid));
            }
            
            if(this.host.userName == null || "".equals(this.host.userName)) {
                this.host.userName = "好友" + host.friendUid;
            }
            
            List itemList = new ArrayList();
            if (host.kmmMode) {
                // Notices are marked read and a contact-cleared broadcast goes out before old
                // notices are deleted and one page of up to maxItems is read.
                NoticeRecord.markAllRead();
                this.host.broadcastContactCleared();
                
                NoticeRecord.deleteOld();
                new NoticeRecord();
                List messages = NoticeRecord.queryPage("-1", null, view_pendant_casual.maxItems);
                if (messages.size() > 0) {
                    NoticeRecord message;
                    Iterator iter = messages.iterator();
                    while (iter.hasNext()) {
                        message = (NoticeRecord) iter.next();
                        itemList.add(view_pendant_casual.toDisplayItemFromRecord(message));
                    }
                    // The content of the last notice becomes draftText, which is passed into the
                    // chat history query below. This branch must therefore run before that query.
                    this.host.draftText = ((NoticeRecord) messages.get(messages.size() - 1)).content;
                }
            }

            new ChatMessage();
            List messages = ChatMessage.queryHistory(null, view_pendant_casual.maxItems, String.valueOf(this.host.friendUid),
                            this.host.draftText);
            if (messages != null && messages.size() > 0) {
                ChatMessage message;
                Iterator iter = messages.iterator();
                while (iter.hasNext()) {
                    message = (ChatMessage) iter.next();
                    MediaMessage dataitem = view_pendant_casual.toDisplayItem(message);
                    itemList.add(dataitem);
                    // Each message still in the NewMessag state is passed to
                    // ChatMessage.sendMessage as it is collected.
                    if (message.readState == SendState.NewMessag)
                    {
                        ChatMessage.sendMessage(message);
                    }
                    
                    // A picture message whose display item has no extra is queued in
                    // pendingMessages, which is created on first use. The second phase opens the
                    // thumbnail dialog when this queue is non-empty.
                    if(message.msgType ==  MessageType.pic && dataitem.extra == null)
                    {
                        if(this.host.pendingMessages == null)
                        {
                            this.host.pendingMessages = new ArrayList();
                        }
                        
                        this.host.pendingMessages.add(message);
                    }
                }
                // selectedText keeps the createTime of the last message in query order, not in
                // sorted order.
                this.host.selectedText = ((ChatMessage) messages.get(messages.size() - 1)).createTime;
            }

            if(itemList.size() > 0)
            {
                // Notices and chat messages are appended one list after the other, so a single
                // sort by the time in each item's address field interleaves them.
                Collections.sort(itemList, new MessageTimeComparator());
            }
            
            // With no notices and no chat history, the list stays empty.
            if(itemList.size() <= 0) {
                // An empty history flags hasPendingReload, which makes CasualListTopListener skip
                // reloads.
                this.host.hasPendingReload = true;
            }
            
            // The merged list travels as the extra of a new result, which the display phase casts
            // to ArrayList.
            LoadResult pageResult = new LoadResult(null, itemList);
            result.getLoader().setResult(pageResult);
            result.getLoader().sendResult();

            // Once the items are sent, every message from this friend is marked read.
            ChatMessage.updateReadState(SendState.IsRead, String.valueOf(this.host.friendUid));
            // Outside kmmMode three things happen. The contact list is told to refresh this uid
            // with action tag 9 and count 0. Queued data is flushed over the connection. The main
            // tab gets action tag 6.
            if (!host.kmmMode) {
                Intent updateContanceList = new Intent("wellarel.view_contact_contact_list.loadcontact");
                updateContanceList.putExtra("action_tag", "9");
                updateContanceList.putExtra("no_count", 0);
                updateContanceList.putExtra("uid", this.host.friendUid);
                this.host.getAppContext().sendBroadcast(updateContanceList);
                AppContext.app.getConnection().sendPending();

                Intent updateMessagePendantIntent = new Intent(
                "wellarel.MainTabActivity.action");
                Bundle b = new Bundle();
                b.putString("action_tag", "6");
                updateMessagePendantIntent.putExtras(b);
                AppContext.app.sendBroadcast(updateMessagePendantIntent);
            }
            view_pendant_casual.refreshMainTab();
        }
        else {
            this.host.faceList.updateFaces();
            // If the notification cancel or the ArrayList cast throws, the exception is swallowed
            // and the list keeps its old items. The steps after the catch still run.
            try {
                AppContext.app.cancelNotification(R.layout.view_im_interaction);
                this.host.messageList.setItems((ArrayList) result.getExtra());
            }
            catch (Exception exp) {}
            
            this.host.refreshListState();
            // Scrolling to position getCount() brings the last item in sorted order, the newest,
            // into view.
            this.host.messageList.setSelectionFromTop(this.host.messageList.getCount(), 0);
            this.host.getContainer().getTitleBar().setTitle(this.host.userName);

            if (this.host.pendingMessages != null && this.host.pendingMessages.size() > 0) {
                this.host.showDialog(this.host.thumbnailCallback, this.host.thumbnailCallback);
            }
        }
    }
}
