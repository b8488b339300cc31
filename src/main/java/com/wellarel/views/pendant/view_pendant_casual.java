/*
 * Drives a one-to-one chat screen. The constructor wires the list, input field and insert buttons
 * to listener objects that call back into this view, and registers the receiver so incoming
 * broadcasts reach onNewMessage and syncMessages. Outgoing text and shocks are saved as
 * ChatMessage rows, added to the InteractionList through toDisplayItem and flushed with the
 * connection's sendPending, while media sends go through an AsyncLoader in startSendTask. List
 * items carry a status of 1 while waiting or sending, 2 once sent and 3 once read, set by
 * toDisplayItem, sendMessage and updateMessageStatus. Incoming callbacks compare their uid against
 * friendUid and act only on a match.
 */
package com.wellarel.views.pendant;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.wellarel.R;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;
import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.ActionType;
import com.wellarel.convert.Direction;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.controls.FaceListView;
import com.wellarel.controls.InteractionList;
import com.wellarel.controls.ListDialog;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.list.model.MediaType;
import com.wellarel.list.model.NamedValue;
import com.wellarel.net.PacketType;
import com.wellarel.protocol.model.FocusState;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.NoticeRecord;
import com.wellarel.store.MessageType;
import com.wellarel.store.FeedType;
import com.wellarel.store.NoticeCategory;
import com.wellarel.store.PendingMessage;
import com.wellarel.store.SendState;
import com.wellarel.store.Tag;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.EpochTime;
import com.wellarel.util.FaceHelper;
import com.wellarel.util.FriendListManager;
import com.wellarel.views.BaseView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat screen with a single friend (friendUid). It listens for the
 * "wellarel.view_pendant_casual.message" broadcast and tells the contact list and main tab
 * about its changes through broadcasts.
 */
public class view_pendant_casual extends BaseView {
	static int maxItems = 10;
	/**
	 * Forwards "wellarel.view_pendant_casual.message" broadcasts to onNewMessage and syncMessages;
	 * it is registered with the container in the constructor.
	 */
	view_pendant_casual$view_pendant_casual_Receiver receiver = null;
	boolean hasPendingReload = false;

	private ProgressListener sessionCallback = new CasualUnregisterListener(
			this);;

	private ResultListener titleBarCallback = new CasualTitleBarListener(this);

	/**
	 * When true, the delete menu offers only single delete and syncMessages does its work;
	 * restoreState reads it from the "kmm" extra.
	 */
	public Boolean kmmMode = false;

	public String userName = "";
	EditText inputEditText = null;
	private Button sendButton = null;
	InteractionList messageList = null;
	Html.ImageGetter imageGetter = null;

	/**
	 * The single peer of this chat. It stays -1 until restoreState reads it, and onNewMessage,
	 * onTypingStatus, onShockReceived and isCurrentUser compare against it.
	 */
	public long friendUid = -1;
	ActionType actionMode = ActionType.Add;
	/**
	 * Picture chats waiting for the thumbnail task that showDialog(thumbnailCallback) starts; the
	 * list is created on first use in onNewMessage.
	 */
	List pendingMessages = null;
	private long lastId = -1;
	MessageType currentSendType = MessageType.pic;
	/**
	 * Holds the value sendMessage passes as position, which is the new chat's rowId; startSendTask
	 * overwrites it on every send.
	 */
	int pendingPosition = -1;
	AsyncLoader pendingTask = null;
	boolean isBusy = false;
	private TextWatcher textWatcher = new CasualTextWatcher(this);
	/**
	 * Reused by sendLostFocusState for every "lost" focus packet; waitingForLost stays set until
	 * one is accepted.
	 */
	PendingMessage lostPoller = null;
	boolean waitingForLost = false;
	String selectedText = null;
	String draftText = null;

	private View.OnFocusChangeListener focusListener = new CasualFocusListener(this);
	private ResultListener listLoadCallback = new CasualListTopListener(this);
	private ResultListener initCallback = new CasualMessageLoadListener(this);
	ResultListener messagesCallback = new OlderMessagesLoadCallback(this);
	private ResultListener listClickCallback = new CasualItemClickListener(this);
	private View.OnClickListener clickListener = new CasualOnClickListener(this);
	private ResultListener faceTaskCallback = new BackPressCallback(this);
	ResultListener refreshCallback = new ActionConfirmCallback(this);
	ResultListener thumbnailCallback = new CasualThumbnailLoadListener(this);
	ResultListener stopCallback = new ImageSendCallback(this);
	ResultListener cameraResultListener = new CasualCameraResultListener(this);
	ResultListener galleryResultListener = new CasualGalleryResultListener(this);

	private ImageButton insertCamButton;

	private ImageButton insertFileButton;

	private ImageButton insertFaceButton;

	private ImageButton insertVibrateButton;

	FaceListView faceList;

	private ResultListener syncTask = null;

	/**
	 * The layout is inflated before any findViewById call, because every view lookup below reads
	 * from that content view.
	 */
	public view_pendant_casual(Context context, Container_Activity containerActivity) {
		super(context, containerActivity);
		// 设置布局文件
		inflateLayout(R.layout.view_im_interaction);

		showContent();

		messageList = (InteractionList) getContentView().findViewById(R.id.im_interactionlist);
		messageList.setOnItemLongClickListener(new ItemLongClickListener(this));
		messageList.setOnItemClickListener(new ItemClickListener(this));
		messageList.setEdgeListener(listLoadCallback);
		messageList.setClickListener(listClickCallback);
		messageList.setImageGetterEnabled(true);
		sendButton = (Button) getContentView().findViewById(R.id.im_send_btn);
		inputEditText = (EditText) getContentView().findViewById(R.id.im_edit_text);
		inputEditText.addTextChangedListener(textWatcher);
		inputEditText.setOnFocusChangeListener(focusListener);
		inputEditText.setOnClickListener(new EditTextClickListener(this));
		insertCamButton = (ImageButton) getContentView().findViewById(R.id.im_insert_pic_cam);
		insertFileButton = (ImageButton) getContentView().findViewById(R.id.im_insert_pic_file);
		insertFaceButton = (ImageButton) getContentView().findViewById(R.id.im_insert_face);
		insertVibrateButton = (ImageButton) getContentView().findViewById(R.id.im_insert_vibrate);
		insertCamButton.setOnClickListener(clickListener);
		insertFileButton.setOnClickListener(clickListener);
		insertFaceButton.setOnClickListener(clickListener);
		insertVibrateButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		// config emoji list
		faceList = (FaceListView) getContentView().findViewById(R.id.im_buttom_face_list);
		imageGetter = FaceHelper.getImageGetter();
		faceList.setOnItemClickListener(new FaceItemClickListener(this));

		// Back key presses go to faceTaskCallback first.
		getContainer().setBackKeyListener(faceTaskCallback);
		focusView(getContentView().findViewById(R.id.gloable_get_focus));

		setTitleRes(R.string.event_tag_title_contac_casual);
		
		// On Android 13 (TIRAMISU) and later a runtime receiver must state whether it is exported,
		// and RECEIVER_NOT_EXPORTED accepts only this app's broadcasts. Older versions pass
		// AppContext.RECEIVER_PERMISSION instead, so only senders holding that permission reach
		// it, and the null handler runs onReceive on the main thread.
		if (receiver == null) {
 			IntentFilter intentFilter = new IntentFilter("wellarel.view_pendant_casual.message");
 			receiver = new view_pendant_casual$view_pendant_casual_Receiver(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getContainer().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getContainer().registerReceiver(receiver, intentFilter, AppContext.RECEIVER_PERMISSION, null);
			}
		}
		
		getContainer().setFinishListener(sessionCallback);
		getContainer().getTitleBar().setRightButtonVisible(false);
		getContainer().getTitleBar().setCallback(titleBarCallback);
		getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_contac_casual));
	}

	/**
	 * Maps a stored chat row to a list item. The body becomes face HTML, rowId becomes messageId
	 * and the message type is stored as its code. For example, a sent picture whose small image
	 * does not exist gets thumbPath set to the big path, and a readState of SendEnd gives status
	 * 2.
	 */
	static MediaMessage toDisplayItem(ChatMessage chat) {
		MediaMessage message = new MediaMessage();
		message.subject = FaceHelper.toFaceHtml(chat.body);
		message.address = chat.createTime;
		message.remoteId = chat.picId;
		message.messageId = chat.rowId;
		message.uid = chat.userId;
		message.type = chat.msgType.getCode();
		message.isShow = true;
		// Only pictures get image paths and MediaType.Image. The big path always goes into extra,
		// and the thumbnail uses the small path when it exists.
		if (chat.msgType == MessageType.pic) {
			String imagePathSmall = StoragePaths.getImagePath(chat.note, ImageSize.Small, true);
			String imagePathBig = StoragePaths.getImagePath(chat.note, ImageSize.Big, true);
			message.extra = imagePathBig;
			message.thumbPath = (imagePathSmall != null) ? imagePathSmall : imagePathBig;
			message.mediaType = MediaType.Image;
		} else if (chat.msgType == MessageType.mov) {
			StoragePaths.getFilePath(FileCategory.Im_Video, chat.note);
		} else if (chat.msgType == MessageType.sound) {
			StoragePaths.getFilePath(FileCategory.Im_Sound, chat.note);
		}
		// Only sent rows are pinned and given a status; received rows leave both as MediaMessage
		// creates them.
		if (chat.sendState == Direction.send) {
			message.pinned = true;
			if (chat.readState == SendState.WaitSend || chat.readState == SendState.SendIng)
				message.status = 1;
			else if (chat.readState == SendState.IsRead)
				message.status = 3;
			else if (chat.readState == SendState.SendEnd)
				message.status = 2;
		}
		return message;
	}

	/**
	 * Builds a list item from a NoticeRecord. The record's kind goes into status and its uid
	 * into extra, and openNotice reads both back. isShow is false for these, unlike chat rows.
	 */
	static MediaMessage toDisplayItemFromRecord(NoticeRecord notice) {
		MediaMessage message = new MediaMessage();
		message.subject = notice.body;
		message.address = notice.content;
		message.messageId = notice.rowId;
		message.uid = notice.originId;
		message.type = notice.subType;
		message.extra = notice.originId;
		message.status = notice.type;
		message.remoteId = notice.refId;
		message.isShow = false;
		if (notice.status == Direction.send)
			message.pinned = true;
		return message;
	}

	/**
	 * Starting a new media send task cancels the previous one's result. The fields keep only the
	 * latest position and type, so stopCallback reads them once when its task starts.
	 */
	void startSendTask(int position, MessageType type) {
		pendingPosition = position;
		currentSendType = type;
		// Only one send task is kept, so a send that is still running is cancelled when the next
		// media send starts.
		if (pendingTask != null) {
			pendingTask.cancel();
			pendingTask = null;
		}
		pendingTask = new AsyncLoader();
		pendingTask.setListeners(stopCallback, stopCallback);
		pendingTask.executeFallback();
	}

	/**
	 * Does nothing unless waitingForLost is set. When sendFocusState returns false, the flag stays
	 * set and a later call tries again; on success the queued packets are flushed.
	 */
	void sendLostFocusState() {
		if (waitingForLost) {
			if (lostPoller == null)
				lostPoller = new PendingMessage();
			if (lostPoller.sendFocusState(FocusState.lost, friendUid)) {
				waitingForLost = false;
				AppContext.app.getConnection().sendPending();
			}
		}
	}

	/**
	 * Both entries carry the tapped position as their value, so DeleteMenuListener can tell the
	 * choice apart only by which entry was picked. In kmmMode the list holds just the
	 * single-delete entry.
	 */
	void showDeleteMenu(int position) {
		actionMode = ActionType.Delete;
		List list = new ArrayList<>(1);
		list.add(new NamedValue(AppUtils.getStringById(R.string.button_delete_title), Integer.valueOf(position)));
		if (!kmmMode) {
			list.add(new NamedValue(AppUtils.getStringById(R.string.button_del_all), Integer.valueOf(position)));
		}
		ListDialog dialog = new ListDialog(getAppContext());
		dialog.setTitle(AppUtils.getStringById(R.string.title_setting));
		dialog.setItems(list);
		dialog.setListener(new DeleteMenuListener(this));
		dialog.show();
	}

	// Opens the screen that belongs to a tapped notice or chat item.
	void openNotice(MediaMessage item) {
		// For notice rows, type and status hold the record's subType and type, which
		// toDisplayItemFromRecord stores. Both are parsed through their string form into ints.
		int type = com.wellarel.convert.AppUtils.parseIntOrMinusOne(com.wellarel.convert.AppUtils.toStringOrNull(item.type));
		int kind = com.wellarel.convert.AppUtils.parseIntOrMinusOne(com.wellarel.convert.AppUtils.toStringOrNull(item.status));
		// Track notices with a positive type are routed by feed type. A sign opens the friend's
		// sign page with the originId kept in extra, and a sign_reply opens the sign item by
		// remoteId. Friend, head, friend_regist and birthday notices open contact info for uid,
		// and any other type opens the message by messageId.
		if (type > 0 && kind == Tag.findIdByName(NoticeCategory.user_have_track.toString())) {
			Intent intent = new Intent();
			if (type == FeedType.sign.getValue()) {
				intent.putExtra("fid", com.wellarel.convert.AppUtils.parseLong(com.wellarel.convert.AppUtils.toStringOrNull(item.extra)));
				intent.putExtra("nid", item.remoteId);
				intent.putExtra("EventChildTag", EventTag.sign_friend.toString());
			} else if (type == FeedType.sign_reply.getValue()) {
				intent.putExtra("sid", item.remoteId);
				intent.putExtra("EventChildTag", EventTag.sign_item.toString());
			} else if (type != FeedType.friend.getValue() && type != FeedType.head.getValue()
					&& type != FeedType.friend_regist.getValue()
					&& type != Tag.findIdByName(NoticeCategory.firend_brithday.toString())) {
				intent.putExtra("sid", item.messageId);
				intent.putExtra("EventChildTag", EventTag.contact_message.toString());
			} else {
				intent.putExtra("uid", item.uid);
				intent.putExtra("operatype", 0);
				intent.putExtra("EventChildTag", EventTag.contact_info.toString());
			}
			intent.setClass(getContext(), Container_Activity.class);
			ViewFactory.startActivityIntent(intent, getContext());
		} else if (type == Tag.findChildId(NoticeCategory.user_msg.toString(),
				NoticeCategory.user_recommand.toString())) {
			Intent intent = new Intent();
			intent.putExtra("EventChildTag", EventTag.search_recommand_contact.toString());
			intent.putExtra("type", ContactGroup.commend_users.getCode());
			intent.setClass(getContext(), Container_Activity.class);
			ViewFactory.startActivityIntent(intent, getContext());
		} else {
			Intent intent = new Intent();
			intent.putExtra("sid", item.messageId);
			intent.putExtra("EventChildTag", EventTag.contact_message.toString());
			intent.setClass(getContext(), Container_Activity.class);
			ViewFactory.startActivityIntent(intent, getContext());
		}
	}

	/**
	 * The row is saved before any send is attempted, and the item is shown only when saving
	 * succeeds. A lost socket starts a reconnect, but the method does not wait for it; the save
	 * and list update go ahead anyway.
	 */
	void sendMessage(MessageType type, String filePath) {
		if (!AppContext.app.getConnection().isSocketConnected()) {
			AppContext.app.getConnection().startConnect();
		}
		// Only a completely empty text is refused; whitespace-only text passes this check.
		if (type == MessageType.message && "".equals(inputEditText.getText().toString())) {
			showErrorRes(R.string.view_pendant_casual_empty);
		} else {
			ChatMessage chat = new ChatMessage();
			// The row id is the current time in epoch seconds, and the same id later identifies
			// the item in updateMessageStatus and onNewMessage.
			chat.rowId = EpochTime.toEpochSeconds(new Date());
			chat.userId = friendUid;
			if (type == MessageType.message) {
				chat.body = FaceHelper.toFaceCodes(inputEditText.getText());
			} else if (type == MessageType.pic || type == MessageType.mov || type == MessageType.sound) {
				chat.note = filePath;
				chat.body = AppUtils.getStringById(R.string.casual_talk_message_send_image);
			}
			chat.createTime = com.wellarel.convert.AppUtils.nowString();
			chat.sendState = Direction.send;
			chat.readState = SendState.WaitSend;
			chat.msgType = type;
			// The second argument of save is false only for pic, mov and sound rows.
			if (ChatMessage.save(chat,
					type != MessageType.pic && type != MessageType.mov && type != MessageType.sound)) {
				broadcastContactUpdate(chat.body, chat.createTime, "1");
				boolean sent;
				if (type == MessageType.message) {
					sent = AppContext.app.getConnection().sendPending();
					// The input is cleared only after a text send, whatever sendPending returned.
					inputEditText.setText("");
				} else {
					// A media send reports its result later through stopCallback, so it counts as
					// sent here and shows no retry notice.
					startSendTask(chat.rowId, type);
					sent = true;
				}
				MediaMessage message = toDisplayItem(chat);
				// Forces the waiting status, so a new item shows as pending even before
				// toDisplayItem's readState mapping applies.
				message.status = 1;
				messageList.addItem(message, -1, true);
				messageList.setSelectionFromTop(messageList.getCount(), 0);
				if (!sent) {
					showErrorRes(R.string.view_pendant_casual_send_again);
				}
			} else {
				showErrorRes(R.string.view_pendant_casual_insert_error);
			}
		}
	}

	/**
	 * Sends two broadcasts. The contact list gets action_tag "3" with the friend's last body, time
	 * and tag, and no_count 0. The main tab gets action_tag "6". The delete paths pass empty
	 * strings and a null tag.
	 */
	private void broadcastContactUpdate(String msgContent, String msgTime, String tag) {
		Intent intent = new Intent("wellarel.view_contact_contact_list.loadcontact");
		intent.putExtra("action_tag", "3");
		intent.putExtra("body", msgContent);
		intent.putExtra("no_count", 0);
		intent.putExtra("time", msgTime);
		intent.putExtra("uid", friendUid);
		intent.putExtra("tag", tag);
		getAppContext().sendBroadcast(intent);

		Intent intentMain = new Intent("wellarel.MainTabActivity.action");
		Bundle bundle = new Bundle();
		bundle.putString("action_tag", "6");
		intentMain.putExtras(bundle);
		AppContext.app.sendBroadcast(intentMain);
	}

	void openFriendInfo() {
		if (friendUid > 0L) {
			Intent intent = new Intent();
			intent.putExtra("uid", friendUid);
			intent.putExtra("operatype", 0);
			intent.putExtra("EventChildTag", EventTag.contact_info.toString());
			intent.setClass(getAppContext(), Container_Activity.class);
			ViewFactory.startActivityIntent(intent, getContext());
		}
	}

	/**
	 * The list item is removed only when the database delete succeeds, and then the contact list
	 * is told about the new last message.
	 */
	void deleteMessage(int position) {
		MediaMessage message = messageList.getItem(position);
		if (message != null) {
			if (ChatMessage.deleteMessages(String.valueOf(message.messageId), friendUid)) {
				messageList.removeItem(position);
				messageList.notifyChanged();
				updateLastMessageInContact();
			} else {
				showErrorRes(R.string.del_error);
			}
		}
	}

	/**
	 * Sends the same main tab broadcast as the second half of broadcastContactUpdate; it is
	 * static, so it needs no view instance.
	 */
	static void refreshMainTab() {
		Intent intent = new Intent("wellarel.MainTabActivity.action");
		Bundle bundle = new Bundle();
		bundle.putString("action_tag", "6");
		intent.putExtras(bundle);
		AppContext.app.sendBroadcast(intent);
	}

	/**
	 * Tells the contact list, with action_tag "4", to clear the entry for FriendRecord.SYSTEM_ID,
	 * then refreshes the main tab.
	 */
	void broadcastContactCleared() {
		Intent intent = new Intent("wellarel.view_contact_contact_list.loadcontact");
		intent.putExtra("action_tag", "4");
		intent.putExtra("no_count", 0);
		intent.putExtra("uid", FriendRecord.SYSTEM_ID);
		getAppContext().sendBroadcast(intent);
		Intent intentMain = new Intent("wellarel.MainTabActivity.action");
		Bundle bundle = new Bundle();
		bundle.putString("action_tag", "6");
		intentMain.putExtras(bundle);
		AppContext.app.sendBroadcast(intentMain);
	}

	void sendShock() {
		// countRecentSent limits shocks to ChatMessage.timeoutSeconds. The same notice is shown when the limit
		// is hit and when saving fails.
		if (ChatMessage.countRecentSent(MessageType.shock, ChatMessage.timeoutSeconds, friendUid)) {
			ChatMessage chat = new ChatMessage();
			chat.userId = friendUid;
			chat.rowId = EpochTime.toEpochSeconds(new Date());
			chat.body = AppUtils.getStringById(R.string.view_pendant_casual_shock);
			chat.createTime = com.wellarel.convert.AppUtils.nowString();
			// A shock carries no picture, so picId is set to -1.
			chat.picId = -1L;
			chat.sendState = Direction.send;
			chat.readState = SendState.WaitSend;
			chat.msgType = MessageType.shock;
			if (ChatMessage.save(chat, true)) {
				messageList.addItem(toDisplayItem(chat), -1, true);
				messageList.setSelectionFromTop(messageList.getCount(), 0);
				broadcastContactUpdate(chat.body, chat.createTime, "1");
				AppContext.app.getConnection().sendPending();
			} else {
				showInfoRes(R.string.view_pendant_casual_shock_xiuxi);
			}
		} else {
			showInfoRes(R.string.view_pendant_casual_shock_xiuxi);
		}
	}

	void deleteAllMessages() {
		// Collects every item's messageId into a comma-separated list; for example, items 12, 15
		// and 20 give "12,15,20", and an empty list gives "".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < messageList.getCount(); i++) {
			MediaMessage message = messageList.getItem(i);
			if (message != null) {
				if (builder.length() > 0) {
					builder.append(",");
				}
				builder.append(message.messageId);
			}
		}
		ChatMessage.deleteMessages(builder.toString(), friendUid);
		// The rows are gone, so the contact list is told the chat now has an empty last message.
		broadcastContactUpdate("", "", null);
		// The list reloads whatever deleteMessages returned.
		messageList.reload();
	}

	/**
	 * Reloads the last shown row from storage by its id and uid and broadcasts that row's body and
	 * time, with the item's status turned into text as the tag. When the row cannot be found,
	 * nothing is sent. An empty list sends empty strings instead.
	 */
	final void updateLastMessageInContact() {
		if (messageList.getCount() > 0) {
			MediaMessage lastMediaMessage = messageList.getItem(messageList.getCount() - 1);
			if (lastMediaMessage != null) {
				ChatMessage chat = new ChatMessage();
				chat = ChatMessage.findByRowAndUser(com.wellarel.convert.AppUtils.parseIntOrMinusOne(String.valueOf(lastMediaMessage.messageId)).intValue(), lastMediaMessage.uid);
				if (chat != null)
					broadcastContactUpdate(chat.body, chat.createTime, com.wellarel.convert.AppUtils.toStringOrDefault(lastMediaMessage.status, null));
			}
		} else
			broadcastContactUpdate("", "", null);
	}

	/**
	 * onNewMessage calls this after giving the list a fresh item list, so the adapter is rebuilt
	 * with selection and images turned on.
	 */
	final void refreshListState() {
		messageList.enableSelection = true;
		messageList.showImages = true;
		messageList.createAdapter();
	}

	public final void close() {
		getContainer().close(false);
	}

	/**
	 * Ignores other peers and rows that cannot be loaded. A row already on screen only has its
	 * image paths refreshed. A new row ends the typing title, is marked read, queues its thumbnail
	 * if it is a picture, and is appended at the bottom.
	 */
	public final void onNewMessage(int id, long uid) {
		if (uid != friendUid)
			return;
		ChatMessage chat = new ChatMessage();
		chat = ChatMessage.findByRowAndUser(id, uid);
		if (chat == null)
			return;

		// Searches from the end, since the newest items sit last. A match that is not a picture
		// returns without any change.
		for (int i = messageList.getCount() - 1; i >= 0; --i)
			if (messageList.getItem(i).uid == chat.userId && messageList.getItem(i).messageId == chat.rowId) {
				if (chat.msgType == MessageType.pic) {
					String imagePathSmall = StoragePaths.getImagePath(chat.note, ImageSize.Small, true);
					String imagePathBig = StoragePaths.getImagePath(chat.note, ImageSize.Big, true);
					messageList.getItem(i).extra = imagePathBig;
					// Without a small image the thumbnail falls back to the big path, and the chat
					// is queued so the thumbnail task can fetch it.
					if (imagePathSmall == null) {
						if (chat.msgType == MessageType.pic) {
							if (pendingMessages == null)
								pendingMessages = new ArrayList();
							pendingMessages.add(chat);
							showDialog(thumbnailCallback, thumbnailCallback);
						}
					} else {
						imagePathBig = imagePathSmall;
					}
					messageList.getItem(i).thumbPath = imagePathBig;
					messageList.getItem(i).mediaType = MediaType.Image;
					messageList.notifyChanged();
				}
				return;
			}

		// A new message from the friend ends the typing hint, so the title goes back to userName.
		onTypingStatus(friendUid, FocusState.lost);
		MediaMessage message = toDisplayItem(chat);
		// updateReadState is keyed by friendUid, so it marks the friend's rows read, not only this
		// one; the flush then sends whatever that queued.
		if (ChatMessage.isUnread(chat)) {
			ChatMessage.updateReadState(SendState.IsRead, String.valueOf(friendUid));
			AppContext.app.getConnection().sendPending();
		}
		if (chat.msgType == MessageType.pic) {
			if (pendingMessages == null)
				pendingMessages = new ArrayList();
			pendingMessages.add(chat);
			showDialog(thumbnailCallback, thumbnailCallback);
		}

		// The first message on an empty screen may find no item list, so one is created and the
		// adapter is rebuilt before the add.
		if (null == messageList.getItems()) {
			messageList.setItems(new ArrayList());
			refreshListState();
		}

		messageList.addItem(message, -1, true);
		messageList.setSelectionFromTop(messageList.getCount(), 0);
	}

	/**
	 * Walks from the newest item and updates only the first one whose messageId matches.
	 * Send_IM_Status gives 2 and Recv_IM_Status gives 3. Any other packet type still triggers a
	 * redraw, but the status stays the same.
	 */
	public final void updateMessageStatus(int id, PacketType status) {
		long rowId = com.wellarel.convert.AppUtils.parseLong(String.valueOf(id));
		int i = messageList.getCount() - 1;
		for (; i >= 0; --i) {
			if (messageList.getItem(i).messageId != rowId)
				continue;
			if (status == PacketType.Send_IM_Status)
				messageList.getItem(i).status = 2;
			else if (status == PacketType.Recv_IM_Status)
				messageList.getItem(i).status = 3;
			messageList.notifyChanged();
			break;
		}
		return;
	}

	/**
	 * Builds "name + shock text", using a fixed fallback name when the friend has none. A shock
	 * from the open chat's friend is only added to the list and never saved, while a shock from
	 * anyone else shows as an info notice.
	 */
	public final void onShockReceived(long uid) {
		String name = FriendRecord.getNameAndInfo(String.valueOf(uid));
		if (name == null || "".equals(name))
			name = "好友";
		String msg = name + AppUtils.getStringById(R.string.view_pendant_casual_shock_me);

		final Direction direction = Direction.receive;
		ChatMessage chat = null;
		if (uid == friendUid) {
			ChatMessage chat2 = new ChatMessage();
			// The fixed rowId of -100 keeps this display-only row apart from stored rows, whose
			// ids are epoch seconds.
			chat2.rowId = -100;
			chat2.userId = friendUid;
			chat2.body = msg;
			chat2.createTime = com.wellarel.convert.AppUtils.nowString();
			chat2.sendState = direction;
			chat2.readState = SendState.WaitSend;
			chat2.msgType = MessageType.message;
			chat = chat2;
			chat.sendState = direction;

			MediaMessage message = toDisplayItem(chat);
			messageList.addItem(message, -1, true);
			messageList.setSelectionFromTop(messageList.getCount(), 0);
		} else {
			showInfo(msg);
		}
	}

	/**
	 * The title gets a typing suffix while the friend's input has focus; any other state restores
	 * the plain userName.
	 */
	public final void onTypingStatus(long uid, FocusState state) {
		if (uid != friendUid)
			return;
		if (FocusState.focus == state) {
			getContainer().getTitleBar().setTitle(userName + " 正在输入...");
		} else {
			getContainer().getTitleBar().setTitle(userName);
		}
	}

	/**
	 * Bundle.getLong returns 0 when "uid" is missing, so friendUid becomes 0 rather than -1. The
	 * initial load then runs through initCallback.
	 */
	public final void restoreState(Bundle savedInstanceState) {
		userName = savedInstanceState.getString("username");
		friendUid = savedInstanceState.getLong("uid");
		kmmMode = savedInstanceState.getBoolean("kmm", false);
		showDialog(initCallback, initCallback);
		// When the uid is not stored in the friend group, the app event 619 is posted.
		if (!FriendRecord.existsWithDataType(String.valueOf(friendUid), ContactGroup.friend)) {
			AppContext.app.postEvent(619, null);
		}
	}

	public final void loadHistory(String ids) {
		new NoticeRecord();
		List messages = NoticeRecord.findByIds(ids);
		if (messages != null && messages.size() > 0) {
			// Removing the edge listener stops listLoadCallback, which the constructor attached,
			// from loading more when the list reaches its edge.
			messageList.setEdgeListener(null);
			MediaMessage mediaMessage;
			for (NoticeRecord temp : (List<NoticeRecord>) messages) {
				mediaMessage = toDisplayItemFromRecord(temp);
				// Items are added without a redraw, and a single notifyChanged follows the loop.
				messageList.addItem(mediaMessage, -1, false);
			}
			messageList.notifyChanged();
		}
	}

	/**
	 * Runs only in kmmMode and after the list exists. The callback object is created once and
	 * reused, but each call starts a new AsyncLoader and shows the loading state.
	 */
	public final void syncMessages() {
		if (messageList == null || !kmmMode)
			return;
		if (syncTask == null)
			syncTask = new NoticeSyncCallback(this);
		setLoading(true);
		AsyncLoader task = new AsyncLoader();
		task.setListeners(syncTask, syncTask);
		task.executeFallback();
	}

	public final boolean isCurrentUser(long userId) {
		return (friendUid == userId);
	}
}
