/*
 * Runs both stages of posting a reply to a sign. A non-cached result sends the reply through
 * ServerApi, bound to submitListener, and a cached result carries a ConfigEntry with the outcome.
 * On success it notifies other screens by broadcast. When the sign's author is someone else, it
 * also sends that author a chat message quoting the original body and the reply, then closes the
 * container.
 */
package com.wellarel.views.sign;

import static com.wellarel.convert.AppUtils.nowString;

import android.content.Intent;
import android.os.Bundle;

import com.wellarel.R;
import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.OperationState;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.protocol.model.ReplyType;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.Note;
import com.wellarel.store.PostRecord;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;
import com.wellarel.util.AppUtils;

final class ReplySubmitCallback implements ResultListener {
    
    private SignNewView owner;
    
    ReplySubmitCallback(SignNewView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        
        // A null result is ignored.
        if (result == null) {
            return;
        }
        if (result.fromCache) {
            // loaded is reset on any cached result, so the back key works normally again after
            // both error and success.
            owner.loaded = false;
            ConfigEntry entry = (ConfigEntry) result.getExtra();
            
            if (entry.kind == OperationState.error) {
                owner.getContainer().getTitleBar().toggleProgress(false);
                owner.showInfo(entry.name);
            } else if (entry.kind == OperationState.success) {
                owner.showInfo(entry.name);
                owner.getContainer().getTitleBar().toggleProgress(false);                
                
                // The entry's value is cast to the reply Note, which the broadcasts and the
                // message step below read.
                Note note = (Note) entry.value;
                
            	// The checkbox is the same flag sent with the reply request. When it is checked,
            	// the my-sign list is asked to refresh.
            	if (owner.createBlogBox.isChecked()) {
                	// 刷新界面
                	Intent intent = new Intent("wellarel.view_sign_my_sign.action");
                	intent.putExtra("action_tag", "1");
                	owner.getAppContext().sendBroadcast(intent);
                }
            	
            	// owner.action is used as the broadcast action itself, and only these two values
            	// trigger a broadcast. The first also carries the sign id and the reply's row id.
            	if ("wellarel.view_sign_sign_reply".equals(owner.action)) {
                	Intent intent = new Intent(owner.action);
                	intent.putExtra("action_tag", "1");
					intent.putExtra("sid", note.sourceId);
					intent.putExtra("id", note.rowId);
                	owner.getAppContext().sendBroadcast(intent);
                } else if ("wellarel.view_sign_sign_item".equals(owner.action)) {
                	Intent intent = new Intent(owner.action);
                	intent.putExtra("action_tag", "1");
                	owner.getAppContext().sendBroadcast(intent);
                }
            	
            	// 发消息
            	if (note != null && note.userId != FriendListManager.currentUserId) {

            		// The message text is assembled in order: a string resource, the original sign
            		// body, a second string resource, then the reply text.
            		StringBuilder mb = new StringBuilder();
            		mb.append(AppUtils.getStringById(R.string.view_sign_sign_item_for))
            			.append(PostRecord.queryBody(note.sourceId))
            			.append(AppUtils.getStringById(R.string.view_sign_sign_reply_reply_for))
            			.append(owner.replyText);
            			
                	ChatMessage msg = new ChatMessage();
                	if (msg.sendSign(note.userId, 
                				note.sourceId, 
                				ReplyType.replay, 
                				note.rowId, 
                				mb.toString())) {
                		// Pending chat messages are flushed, and the contact list and main tab are
                		// told to update, only when sendSign returns true; a false return skips
                		// all three.
                		AppContext.app.getConnection().sendPending();
                		
                		Intent loadUserIntent = new Intent("wellarel.view_contact_contact_list.loadcontact");
                        loadUserIntent.putExtra("action_tag", "3");
                        loadUserIntent.putExtra("uid", note.userId);
                        loadUserIntent.putExtra("body", owner.replyText);
                        loadUserIntent.putExtra("time", nowString());
                        loadUserIntent.putExtra("no_count", 0);
                        owner.getAppContext().sendBroadcast(loadUserIntent);
                        
                        Intent intent = new Intent("wellarel.MainTabActivity.action");
                		Bundle bundle = new Bundle();
                		bundle.putString("action_tag", "6");
                		intent.putExtras(bundle);
                		AppContext.app.sendBroadcast(intent);
                	}
            	}
                
                owner.getContainer().close(true);
                
            }
            return;
        } else {
            ServerApi api = new ServerApi();
            api.bindTaskQueue(owner.submitListener, result.getLoader());
            if (api.checkLoginState()) {
                // Nothing is sent when checkLoginState fails.
                api.addSignReply(owner.sid, owner.replyText, owner.pid, 
                        owner.createBlogBox.isChecked());
            }
        }
    }
}
