/*
 * Routes app-internal events, incoming SMS, connectivity changes and screen on/off broadcasts to
 * chat windows, notifications, screens and the server connection. A "wellarel.Background.Services"
 * broadcast carries an integer event tag that selects one switch branch. Most branches read ids
 * from the extras, look up a local record, and then either hand the event to a running
 * view_pendant_casual found through ContainerRegistry or send refresh broadcasts to the contact
 * list and main tab and start Container_Activity. Screen-off schedules an alarm that comes back as
 * tag 101 and starts a ConnectWorker. Screen-on stops that worker, cancels the alarm and leaves
 * background mode.
 */
package com.wellarel.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.activity.MainTabActivity;
import com.wellarel.activity.ContainerRegistry;
import com.wellarel.net.PacketType;
import com.wellarel.convert.NetworkState;
import com.wellarel.convert.TaskState;
import com.wellarel.convert.ContactUtils;
import com.wellarel.convert.LoginState;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.protocol.model.FocusState;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.NoticeCategory;
import com.wellarel.store.NoticeRecord;
import com.wellarel.store.ImageSize;
import com.wellarel.store.FileRecord;
import com.wellarel.store.PostRecord;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.Tag;
import com.wellarel.store.FeedType;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;
import com.wellarel.util.AppInfo;
import com.wellarel.util.AppContext;
import com.wellarel.util.Notifier;
import com.wellarel.views.ViewFactory;
import com.wellarel.views.EventTag;
import com.wellarel.views.pendant.view_pendant_casual;
import com.wellarel.views.system.view_system_sms;

import java.io.File;
import java.util.List;

public class publicReceive extends BroadcastReceiver {

	/**
	 * Assigned at the top of every onReceive call. The helper methods read it, so they must only
	 * run after that assignment.
	 */
	private Context context = null;
	/**
	 * Set by scheduleScreenOffAlarm and cleared on screen-on. Because these are instance fields,
	 * the screen-on cleanup only sees them when the same receiver object handled the earlier
	 * screen-off or tag 101 broadcast.
	 */
	private AlarmManager alarmManager = null;
	/**
	 * Created once and then reused for later alarms; cancelling the manager with it removes a
	 * pending alarm.
	 */
	private PendingIntent alarmIntent = null;
	/**
	 * Started by tag 101. Screen-on stops it through its finished flag and drops the reference.
	 */
	private ConnectWorker backgroundThread = null;

	/**
	 * Accepts only a bare file name with no directory part. Null, empty, "." and ".." are
	 * rejected, and so is "a/b.jpg", because File.getName returns "b.jpg", which differs from the
	 * input. The avatar copies in 901/907 and 906/908 rely on this to keep their destination
	 * inside the head directory.
	 */
	private static boolean isPlainFileName(String name) {
		if (name == null || name.length() == 0 || ".".equals(name)
				|| "..".equals(name)) {
			return false;
		}
		return new File(name).getName().equals(name);
	}

	/**
	 * Returns the first registered floating chat window whose isCurrentUser(userId) is true. It
	 * returns null when no window is registered or none matches, so every caller null-checks the
	 * result.
	 */
	private static view_pendant_casual findPendant(long userId) {
		ContainerRegistry.getInstance();
		List pendants = ContainerRegistry
				.findActivitiesByClass(view_pendant_casual.class);
		if (pendants == null || pendants.size() <= 0)
			return null;
		for (int i = 0; i < pendants.size(); i++) {
			view_pendant_casual pendant = (view_pendant_casual) pendants.get(i);
			if (pendant != null && pendant.isCurrentUser(userId)) {
				return pendant;
			}
		}
		return null;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity. The tab
	 * index reaches MainTabActivity through the "tag" extra.
	 */
	private void launchMainTabWithTag(int tabIndex) {
		Intent homeIntent = new Intent();
		homeIntent.putExtra("tag", tabIndex);
		homeIntent.setClass(this.context, MainTabActivity.class);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(homeIntent);
	}

	/**
	 * Updates a running chat window for the user, then always broadcasts action_tag "7" to the
	 * contact list. A hidden or closed window is left untouched.
	 */
	private void sendImStatus(long userId, int messageId, PacketType state) {
		view_pendant_casual pendant = findPendant(userId);
		if (pendant != null && pendant.getContainer().lifeState == TaskState.Runing) {
			pendant.updateMessageStatus(messageId, state);
		}
		Intent statusIntent = new Intent(
				"wellarel.view_contact_contact_list.loadcontact");
		statusIntent.putExtra("action_tag", "7");
		statusIntent.putExtra("uid", userId);
		// Send status maps to tag 2 and receive status to tag 3. Any other packet type goes out
		// with no "tag" extra at all.
		if (state == PacketType.Send_IM_Status) {
			statusIntent.putExtra("tag", 2);
		} else if (state == PacketType.Recv_IM_Status) {
			statusIntent.putExtra("tag", 3);
		}
		this.context.sendBroadcast(statusIntent);
	}

	/**
	 * The tap extras (event_tag 801, uid, m_id) are the same keys that case 801 reads. The text is
	 * "name:message", where the name comes from AppUtils.chooseString given a fixed label and the
	 * friend record's text. Case 702 passes silent false, while 707 passes true.
	 */
	private static void notifyInteraction(long userId, int messageId,
			String message, boolean silent) {
		Bundle tapExtras = new Bundle();
		tapExtras.putInt("event_tag", 801);
		tapExtras.putLong("uid", userId);
		tapExtras.putInt("m_id", messageId);
		String name = AppUtils.chooseString("好友",
				FriendRecord.getNameAndInfo(String.valueOf(userId)));
		StringBuilder contentBuilder = new StringBuilder();
		contentBuilder.append(name).append(":").append(message);
		AppContext.app.showNotification(contentBuilder.toString(),
				R.drawable.kaixin_msg, tapExtras, AppUtils
						.getStringById(R.string.event_tag_title_contac_casual),
				R.layout.view_im_interaction, silent);
		// Recorded only after the notification has been shown.
		AppContext.lastNotifiedUserId = userId;
	}

	private void handleSmsEvent(Bundle bundle) {
		int unreadCount = 0;
		// Pauses the calling thread for 500 ms before looking up the SMS screens.
		SystemClock.sleep(500L);
		ContainerRegistry.getInstance();
		List smsActivities = ContainerRegistry
				.findActivitiesByClass(view_system_sms.class);
		// If any registered SMS screen is running, the message is handed to it and the method
		// returns, so no activity is started. Otherwise it sums the queued messages of the
		// non-running screens, counting -1 for a screen with a null list. For example, screens
		// holding 3 messages and null give a miss_count of 2.
		if (smsActivities != null && smsActivities.size() > 0) {
			for (int i = 0; i < smsActivities.size(); i++) {
				view_system_sms smsView = (view_system_sms) smsActivities
						.get(i);
				if (smsView == null) {
					continue;
				}
				if (smsView.getContainer().lifeState == TaskState.Runing) {
					smsView.addSms(bundle);
					return;
				}
				if (smsView.messages != null) {
					unreadCount += smsView.messages.size();
				} else {
					unreadCount += -1;
				}
				try {
					smsView.getTitle();
				} catch (Exception ignored) {
				}
			}
		}
		// A number longer than 12 characters goes through extractContactNumber. If that yields
		// null or empty, the raw number is restored. Then every "+86" is removed. For example,
		// "+86" followed by 11 digits is 14 characters; if extraction returns it unchanged, the
		// result is the 11 digits.
		String phone = bundle.getString("sms_number");
		if (phone.length() > 12) {
			phone = ContactUtils.extractContactNumber(phone);
		}
		if ((phone == null) || ("".equals(phone))) {
			phone = bundle.getString("sms_number");
		}
		if (phone != null) {
			phone = phone.replace("+86", "");
		}
		// Starts the system SMS screen inside Container_Activity with the cleaned number, the body
		// and the summed miss_count.
		Intent homeIntent = new Intent();
		homeIntent.putExtra("sms_number", phone);
		homeIntent.putExtra("sms_body", bundle.getString("sms_body"));
		homeIntent.putExtra("miss_count", unreadCount);
		homeIntent.putExtra("EventChildTag", EventTag.sytem_sms.toString());
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent.setClass(this.context, Container_Activity.class);
		ViewFactory.startActivityIntent(homeIntent, this.context);
	}

	/**
	 * A null payload is replaced by an empty Bundle, so callers can pass null to send a bare
	 * refresh with only the action.
	 */
	private void sendContactBroadcast(String action, Bundle payload) {
		Intent broadcastIntent = new Intent(action);
		broadcastIntent.putExtras(payload != null ? payload : new Bundle());
		this.context.sendBroadcast(broadcastIntent);
	}

	/**
	 * Opens the chat screen for the user inside Container_Activity, identified by the uid extra.
	 */
	private void openContactChat(long userId) {
		Intent intent = new Intent();
		intent.putExtra("uid", userId);
		intent.putExtra("EventChildTag", EventTag.contact_talk.toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this.context, Container_Activity.class);
		ViewFactory.startActivityIntent(intent, this.context);
	}

	/**
	 * Cancels any pending alarm before setting a new one, so repeated screen-off events leave only
	 * one alarm.
	 */
	protected final void scheduleScreenOffAlarm(Context context) {
		if (this.alarmManager != null) {
			this.alarmManager.cancel(this.alarmIntent);
		}
		// The PendingIntent broadcasts this receiver's own action with event_tag 101, so the alarm
		// comes back as case 101. FLAG_CANCEL_CURRENT applies only when the intent is first built.
		if (this.alarmIntent == null) {
			Intent keepAliveIntent = new Intent(
					"wellarel.Background.Services");
			keepAliveIntent.putExtra("event_tag", 101);
			this.alarmIntent = PendingIntent.getBroadcast(context, 0,
					keepAliveIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		}
		// Fires 80,000 ms, or 80 seconds, after now on the wall clock. Type 0 is
		// AlarmManager.RTC_WAKEUP, and set() makes it a one-shot alarm.
		long nextAlarmTime = System.currentTimeMillis() + 80000L;
		this.alarmManager = ((AlarmManager) context.getSystemService(
				"alarm"));
		this.alarmManager.set(0, nextAlarmTime, this.alarmIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String intentAction = intent.getAction();
		if (intentAction.equals("wellarel.Background.Services")) {
			Bundle extras = intent.getExtras();
			// The tag is read generically and converted to a string, so both int and string extras
			// parse. If that gives zero or less, it retries with getString.
			int eventTag = com.wellarel.convert.AppUtils.parseIntOrMinusOne(com.wellarel.convert.AppUtils.toStringOrNull(extras.get("event_tag")));
			if (eventTag <= 0) {
				eventTag = com.wellarel.convert.AppUtils.parseIntOrMinusOne(extras
						.getString("event_tag"));
			}
			// Unknown tags return at once. Nearly every case returns, and only 206 and 210 break
			// out to the trailing bare contact-list refresh after the switch.
			switch (eventTag) {
			default :
				return;
			// Cases 704 and 703 both decode comm_type into a PacketType and pass m_id and f_id to
			// sendImStatus; they differ only in the code received.
			case 704 :
				PacketType state = PacketType
						.fromCode(extras.getInt("comm_type"));
				int serialNumber = extras.getInt("m_id");
				long uid = extras.getLong("f_id");
				sendImStatus(uid, serialNumber, state);
				return;
			case 703 :
				PacketType recvState = PacketType
						.fromCode(extras.getInt("comm_type"));
				int messageId = extras.getInt("m_id");
				long recvUid = extras.getLong("f_id");
				sendImStatus(recvUid, messageId, recvState);
				return;
			// New incoming chat message. It is looked up by row id and sender, and nothing happens
			// when the row is missing.
			case 702 :
				int receivedRowId = extras.getInt("m_id");
				long senderUid = extras.getLong("f_id");
				new ChatMessage();
				ChatMessage chatRow = ChatMessage.findByRowAndUser(receivedRowId,
						senderUid);
				if (chatRow != null) {
					boolean isPendantActive = false;
					view_pendant_casual pendant = findPendant(chatRow.userId);
					// The message goes to the window only if that window's friendUid also equals
					// the sender. A matching window that is not running is closed, so a later tap
					// opens a fresh chat.
					if (pendant != null && pendant.friendUid == chatRow.userId) {
						if (pendant.getContainer().lifeState == TaskState.Runing) {
							pendant.onNewMessage(chatRow.rowId, chatRow.userId);
							isPendantActive = true;
						} else {
							pendant.close();
						}
					}
					Bundle broadcastPayload = new Bundle();
					broadcastPayload.putString("action_tag", "3");
					broadcastPayload.putLong("uid", chatRow.userId);
					broadcastPayload.putString("body", chatRow.body);
					broadcastPayload.putString("time", chatRow.createTime);
					// no_count is 0 when the message was shown in the running window and 1
					// otherwise, so the contact list counts it as unread only when nobody saw it.
					if (isPendantActive) {
						broadcastPayload.putInt("no_count", 0);
					} else {
						broadcastPayload.putInt("no_count", 1);
					}
					broadcastPayload.putString("tag", null);
					sendContactBroadcast(
							"wellarel.view_contact_contact_list.loadcontact",
							broadcastPayload);
					Bundle tabPayload = new Bundle();
					tabPayload.putString("action_tag", "6");
					sendContactBroadcast(
							"wellarel.MainTabActivity.action", tabPayload);
					// A notification is raised only when no running window displayed the message.
					if (!isPendantActive) {
						notifyInteraction(chatRow.userId, chatRow.rowId,
								chatRow.body, false);
					}
				}
				return;
			case 301 :
				if (!"".equals(extras.getString("event_data")))
					;
				return;
			case 602 :
				handleSmsEvent(extras);
				return;
			// Tap on the interaction notification. The notification is cancelled first, whatever
			// happens next.
			case 801 :
				long tappedUid = extras.getLong("uid");
				int tappedRowId = extras.getInt("m_id");
				new ChatMessage();
				ChatMessage tappedRow = ChatMessage.findByRowAndUser(
						tappedRowId, tappedUid);
				AppContext.app.cancelNotification(R.layout.view_im_interaction);
				// With a row found, the contact list and the tab get refreshed. A running window
				// for the sender receives the message; a stale one is closed and the chat is
				// opened instead. Without a row, the chat is opened directly.
				if (tappedRow != null) {
					Bundle broadcastPayload = new Bundle();
					broadcastPayload.putString("action_tag", "3");
					broadcastPayload.putLong("uid", tappedUid);
					broadcastPayload.putString("body", tappedRow.body);
					broadcastPayload.putString("time", tappedRow.createTime);
					broadcastPayload.putInt("no_count", 1);
					broadcastPayload.putString("tag", null);
					sendContactBroadcast(
							"wellarel.view_contact_contact_list.loadcontact",
							broadcastPayload);
					Intent tabUpdateIntent = new Intent(
							"wellarel.MainTabActivity.action");
					Bundle tabPayload = new Bundle();
					tabPayload.putString("action_tag", "6");
					tabUpdateIntent.putExtras(tabPayload);
					AppContext.app.sendBroadcast(tabUpdateIntent);
					view_pendant_casual pendant = findPendant(tappedRow.userId);
					if (pendant != null && pendant.friendUid == tappedRow.userId) {
						if (pendant.getContainer().lifeState == TaskState.Runing) {
							pendant.onNewMessage(tappedRowId, tappedUid);
						} else {
							pendant.close();
							openContactChat(tappedRow.userId);
						}
					} else {
						openContactChat(tappedUid);
					}
				} else {
					openContactChat(tappedUid);
				}
				return;
			// Clears the notification with the given id and opens the system update screen,
			// passing the "data" extra as "type".
			case 802 :
				AppContext.app.cancelNotification(1586453);
				Intent updateIntent = new Intent();
				updateIntent.putExtra("type", extras.getString("data"));
				updateIntent.putExtra("EventChildTag",
						EventTag.system_updata.toString());
				updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				updateIntent.setClass(this.context, Container_Activity.class);
				ViewFactory.startActivityIntent(updateIntent, this.context);
				return;
			// The "data" extra is a comma-separated id list. One id opens the screen matching that
			// notice, while several ids open the system chat in kmm mode.
			case 803 :
				AppContext.app
						.cancelNotification(R.layout.view_pendant_message);
				String dataPayload = extras.getString("data");
				String[] parts = dataPayload.split(",");
				if (parts != null && parts.length > 0) {
					Intent messageIntent = new Intent();
					if (parts.length == 1) {
						new NoticeRecord();
						NoticeRecord rawMessage = NoticeRecord.findById(parts[0]);
						if (rawMessage != null) {
							// The notice category comes from the tag name of the record's type.
							// Within user_have_track, the subType picks the screen: sign opens the
							// friend's sign, sign_reply opens the sign item, friend, head,
							// friend_regist or the birthday tag id open contact info, and anything
							// else opens the message list.
							NoticeCategory messageType = NoticeCategory
									.parse(Tag.nameById(rawMessage.type));
							if (NoticeCategory.user_have_track
									.equals(messageType)) {
								if (rawMessage.subType == FeedType.sign
										.getValue()) {
									messageIntent.putExtra("fid",
											rawMessage.originId);
									messageIntent.putExtra("nid",
											rawMessage.refId);
									messageIntent.putExtra(
											"EventChildTag",
											EventTag.sign_friend.toString());
								} else if (rawMessage.subType == FeedType.sign_reply
										.getValue()) {
									messageIntent.putExtra("sid",
											rawMessage.refId);
									messageIntent.putExtra(
											"EventChildTag",
											EventTag.sign_item.toString());
								} else if (rawMessage.subType == FeedType.friend
										.getValue()
										|| rawMessage.subType == FeedType.head
												.getValue()
										|| rawMessage.subType == FeedType.friend_regist
												.getValue()
										|| rawMessage.subType == Tag.findIdByName(NoticeCategory.firend_brithday
												.toString())) {
									messageIntent.putExtra("uid",
											rawMessage.originId);
									messageIntent.putExtra("operatype", 0);
									messageIntent.putExtra(
											"EventChildTag",
											EventTag.contact_info.toString());
								} else {
									messageIntent
											.putExtra(
													"sid",
													com.wellarel.convert.AppUtils.parseLong(parts[0]));
									messageIntent.putExtra(
											"EventChildTag",
											EventTag.contact_message.toString());
								}
							} else if (rawMessage.subType == Tag
									.findChildId(
											NoticeCategory.user_msg
													.toString(),
											NoticeCategory.user_recommand
													.toString())) {
								messageIntent
										.putExtra(
												"EventChildTag",
												EventTag.search_recommand_contact.toString());
							} else {
								messageIntent.putExtra("sid",
										com.wellarel.convert.AppUtils.parseLong(parts[0]));
								messageIntent
										.putExtra(
												"EventChildTag",
												EventTag.contact_message.toString());
							}
						} else {
							// When no notice has that id, it falls back to the system contact's
							// chat in kmm mode.
							messageIntent.putExtra("uid",
									FriendRecord.SYSTEM_ID);
							messageIntent.putExtra("kmm", true);
							messageIntent.putExtra("EventChildTag",
									EventTag.contact_talk.toString());
						}
						// Only the single-id path refreshes the system contact's entry (action_tag
						// "4", no_count 0) and the main tab.
						Intent refreshIntent = new Intent(
								"wellarel.view_contact_contact_list.loadcontact");
						refreshIntent.putExtra("action_tag", "4");
						refreshIntent.putExtra("no_count", 0);
						refreshIntent.putExtra("uid", FriendRecord.SYSTEM_ID);
						this.context.sendBroadcast(refreshIntent);
						Intent tabUpdateIntent = new Intent(
								"wellarel.MainTabActivity.action");
						Bundle tabPayload = new Bundle();
						tabPayload.putString("action_tag", "6");
						tabUpdateIntent.putExtras(tabPayload);
						AppContext.app.sendBroadcast(tabUpdateIntent);
					} else {
						// With several ids, only the most recently registered window is checked.
						// If it is in kmm mode and running, it loads the history itself and no
						// activity starts.
						ContainerRegistry.getInstance();
						List kmmPendants = ContainerRegistry
								.findActivitiesByClass(view_pendant_casual.class);
						if (kmmPendants != null && kmmPendants.size() > 0) {
							view_pendant_casual pendant = (view_pendant_casual) kmmPendants
									.get(kmmPendants.size() - 1);
							if (pendant.kmmMode) {
								if (pendant.getContainer().lifeState == TaskState.Runing) {
									pendant.loadHistory(extras
											.getString("data"));
									return;
								}
							}
						}
						messageIntent.putExtra("uid", FriendRecord.SYSTEM_ID);
						messageIntent.putExtra("kmm", true);
						messageIntent.putExtra("EventChildTag",
								EventTag.contact_talk.toString());
					}
					// Every path that does not return starts Container_Activity with the extras
					// chosen above.
					messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					messageIntent.setClass(this.context,
							Container_Activity.class);
					ViewFactory.startActivityIntent(messageIntent, this.context);
				}
				return;
			// Resolves the current user's small avatar file name and passes it to
			// StoragePaths.getCheckedPath, then queries the user's latest post. Nothing is
			// broadcast.
			case 606 :
				String headFile = FileRecord.findFileName(
						String.valueOf(FriendListManager.currentUserId),
						ImageSize.small.toString());
				StoragePaths.getCheckedPath(FileCategory.UserHead, headFile, true);
				new PostRecord();
				PostRecord.findLatest(String
						.valueOf(FriendListManager.currentUserId));
				return;
			// Only a positive post id is looked up. The bare refresh sent here is followed by a
			// second one after the switch, because the case ends with break.
			case 206 :
				new PostRecord();
				long postId = com.wellarel.convert.AppUtils.parseLong(extras
						.getString("event_data"));
				if (postId > 0L) {
					PostRecord.findById(postId);
				}
				sendContactBroadcast(
						"wellarel.view_contact_contact_list.loadcontact",
						null);
				break;
			case 210 :
				break;
			// Maps 612 to 1, 613 to 2, 614 to 4, 615 to 3, and 616/617 to 0 as main tab indices.
			case 612 :
				launchMainTabWithTag(1);
				return;
			case 613 :
				launchMainTabWithTag(2);
				return;
			case 614 :
				launchMainTabWithTag(4);
				return;
			case 615 :
				launchMainTabWithTag(3);
				return;
			case 617 :
			case 616 :
				launchMainTabWithTag(0);
				return;
			case 221 :
				AppContext.app.getConnection().disconnect();
				return;
			// A true status logs in with the current user id, the parsed channel, the protocol
			// code and the session key. A false status reconnects only when the connection is not
			// logged in, and gives up once failCount reaches 10.
			case 705 :
				if (extras.getBoolean("status")) {
					if (AppContext.app != null) {
						AppContext.app
								.getConnection()
								.login(
										FriendListManager.currentUserId,
										com.wellarel.convert.AppUtils.parseIntOrMinusOne(
												AppInfo.channel)
												.intValue(),
										AppInfo.getProtocolCode(),
										FriendListManager.sessionKey);
					}
					return;
				}
				if (AppContext.app.getConnection().failCount >= 10
						|| AppContext.app == null) {
					return;
				}
				if (!AppContext.app.getConnection().isLoggedIn()) {
					AppContext.app.getConnection().startConnect();
				}
				return;
			// A true status needs no action. A false one restarts the connection.
			case 701 :
				if (extras.getBoolean("status")) {
					return;
				}
				if (AppContext.app != null) {
					AppContext.app.getConnection().startConnect();
				}
				return;
			// The typing state is decoded from "type" and shown only in a running window for that
			// user.
			case 706 : {
				long userId = extras.getLong("f_id");
				FocusState typingState = FocusState.fromCode(extras
						.getInt("type"));
				view_pendant_casual pendant = findPendant(userId);
				if (pendant != null && pendant.getContainer().lifeState == TaskState.Runing) {
					pendant.onTypingStatus(userId, typingState);
				}
				return;
			}
			case 101 :
				// alarm set while the screen is off: keep the connection alive in background mode
				AppContext.app.backgroundMode = true;
				AppContext.app.setBackgroundMode(true);
				AppContext.app.getConnection().startConnect();
				this.backgroundThread = new ConnectWorker(
						this);
				this.backgroundThread.context = context;
				this.backgroundThread.start();
				return;
			// When a client update is pending, the main tab gets action_tag "4". When online, the
			// app is closed, released, reloaded and refreshed. For type 3 the background service
			// starts if it is not already running. Any other login state does nothing.
			case 100 :
				if (AppContext.app.loginState == LoginState.UpdateClient) {
					Intent exitIntent = new Intent(
							"wellarel.MainTabActivity.action");
					exitIntent.putExtra("action_tag", "4");
					AppContext.app.sendBroadcast(exitIntent);
				} else {
					if (AppContext.app.loginState == LoginState.onLine) {
						FriendListManager.saveDeviceId();
						AppContext.app.close(true);
						AppContext.app.release();
						FriendListManager.ensureLoaded(true);
						AppContext.app.refreshData(true);
						if (extras.getInt("type") == 3
								&& !AppContext.app.serviceStarted) {
							Intent serviceIntent = new Intent();
							serviceIntent.setClass(AppContext.app,
									BackgroundServer.class);
							AppContext.app.startService(serviceIntent);
						}
					}
				}
				return;
			// A shock event follows the same pattern as 702. Here the window is matched by
			// isCurrentUser alone, and the text is the friend's name followed by a fixed shock
			// string with the current time.
			case 707 :
				long shockUserId = extras.getLong("f_id");
				extras.getInt("type");
				int shockMessageId = extras.getInt("m_id");
				if (AppContext.app != null) {
					boolean pendantActive = false;
					view_pendant_casual pendant = findPendant(shockUserId);
					if (pendant != null) {
						if (pendant.getContainer().lifeState == TaskState.Runing) {
							pendant.onShockReceived(shockUserId);
							pendantActive = true;
						} else {
							pendant.close();
						}
					}
					String friendName = FriendRecord
							.getNameAndInfo(String.valueOf(shockUserId));
					String shockMessage = new StringBuilder()
							.append(friendName)
							.append(AppUtils
									.getStringById(R.string.view_pendant_casual_shock_me))
							.toString();
					Bundle shockPayload = new Bundle();
					shockPayload.putString("action_tag", "3");
					shockPayload.putLong("uid", shockUserId);
					shockPayload.putString("body", shockMessage);
					shockPayload.putString("time", com.wellarel.convert.AppUtils.nowString());
					if (pendantActive) {
						shockPayload.putInt("no_count", 0);
					} else {
						shockPayload.putInt("no_count", 1);
					}
					shockPayload.putString("tag", null);
					sendContactBroadcast(
							"wellarel.view_contact_contact_list.loadcontact",
							shockPayload);
					Bundle shockTabPayload = new Bundle();
					shockTabPayload.putString("action_tag", "6");
					sendContactBroadcast(
							"wellarel.MainTabActivity.action", shockTabPayload);
					// A running window only vibrates. Otherwise a silent notification is posted.
					if (pendantActive) {
						Notifier.getInstance().vibrate();
					} else {
						notifyInteraction(shockUserId, shockMessageId,
								shockMessage, true);
					}
				}
				return;
			case 901 :
			case 907 : {
				// Copies the downloaded avatar into the head directory only for a plain name. All
				// later steps require the copy to succeed.
				if (isPlainFileName(extras.getString("name"))
						&& com.wellarel.convert.AppUtils.copyFile(extras.getString("path"),
						StoragePaths.getFilePath(FileCategory.UserHead,
								extras.getString("name")))) {
					long headUid = com.wellarel.convert.AppUtils.parseLong(extras
							.getString("uid"));
					// Continues only when ImageSize.small's name ends with the "type" extra, for
					// example when the two are equal.
					if (ImageSize.small.toString().endsWith(
							extras.getString("type"))) {
						if (eventTag != 901 && eventTag != 907) {
							if (eventTag == 905) {
								Intent loadIntent = new Intent(
										"wellarel.view_contact_contact_list.loadcontact");
								loadIntent.putExtra("uid", headUid);
								loadIntent.putExtra("name",
										extras.getString("name"));
								AppContext.app.sendBroadcast(loadIntent);
							}
							return;
						}
						// The current user's own avatar refreshes the profile picture and sends
						// action_tag "8" with the full path. Any other user's avatar updates the
						// contact list (type 0) and the sign list (action_tag "4").
						if (headUid == FriendListManager.currentUserId) {
							String headPath = StoragePaths.getFilePath(
									FileCategory.UserHead,
									extras.getString("name"));
							Intent picIntent = new Intent(
									"wellarel.view_profile_user_info.pic");
							AppContext.app.sendBroadcast(picIntent);
							Intent signIntent = new Intent(
									"wellarel.view_sign_my_sign.action");
							signIntent.putExtra("action_tag", "8");
							signIntent.putExtra("file", headPath);
							AppContext.app.sendBroadcast(signIntent);
							return;
						}
						Bundle headPayload = new Bundle();
						headPayload.putString("action_tag", "2");
						headPayload.putLong("uid", headUid);
						headPayload.putString("file", extras.getString("name"));
						headPayload.putInt("type", 0);
						sendContactBroadcast(
								"wellarel.view_contact_contact_list.loadcontact",
								headPayload);
						Intent signIntent = new Intent(
								"wellarel.view_sign_my_sign.action");
						signIntent.putExtra("id", String.valueOf(headUid));
						signIntent.putExtra("file", extras.getString("name"));
						signIntent.putExtra("action_tag", "4");
						AppContext.app.sendBroadcast(signIntent);
						// Only 907 also refreshes the open user info screen.
						if (eventTag == 907) {
							Intent infoIntent = new Intent(
									"wellarel.view_contact_user_info.pic");
							infoIntent.putExtra("uid", headUid);
							infoIntent.putExtra("name", extras.getString("name"));
							infoIntent.putExtra("event_tag", "1");
							AppContext.app.sendBroadcast(infoIntent);
						}
						return;
					}
				}
				return;
			}
			case 903 : {
				// Index 1 of the returned names is the copy destination. Index 0 plus
				// PostRecord.imageSuffix is stored on the post whose id is in "id", and only after
				// the copy succeeds.
				String[] thumbPaths = StoragePaths
						.signImageNames(com.wellarel.convert.ImageSize.Small);
				if (com.wellarel.convert.AppUtils.copyFile(extras.getString("path"),
						thumbPaths[1])) {
					long photoId = com.wellarel.convert.AppUtils.parseLong(extras
							.getString("id"));
					PostRecord.updateImage(new StringBuilder()
							.append(thumbPaths[0])
							.append(PostRecord.imageSuffix).toString(), photoId);
				}
				return;
			}
			case 906 :
			case 908 : {
				// The destination is the head directory string joined directly to the name.
				String headName = extras.getString("name");
				String headDir = StoragePaths.getDirectory(FileCategory.UserHead);
				if (isPlainFileName(headName)
						&& com.wellarel.convert.AppUtils.copyFile(extras.getString("path"),
						new StringBuilder().append(headDir).append(headName)
								.toString())) {
					long headUid = com.wellarel.convert.AppUtils.parseLong(extras
							.getString("uid"));
					// The numeric "type" extra selects the ImageSize. Broadcasts are sent only
					// when the file record update succeeds: the contact list with type 5, and for
					// 908 also the user info screen.
					if (FileRecord.updateFileName(headName, headUid, ImageSize
							.fromCode(com.wellarel.convert.AppUtils.parseIntOrMinusOne(
									extras.getString("type")).intValue()))) {
						Bundle headPayload = new Bundle();
						headPayload.putString("action_tag", "2");
						headPayload.putLong("uid", headUid);
						headPayload.putString("file", headName);
						headPayload.putInt("type", 5);
						sendContactBroadcast(
								"wellarel.view_contact_contact_list.loadcontact",
								headPayload);
						if (eventTag == 908) {
							Intent infoIntent = new Intent(
									"wellarel.view_contact_user_info.pic");
							infoIntent.putExtra("uid", headUid);
							infoIntent.putExtra("name", headName);
							infoIntent.putExtra("event_tag", "1");
							AppContext.app.sendBroadcast(infoIntent);
						}
						return;
					}
				}
				return;
			}
			}
			// Reached only by the cases that break, which are 206 and 210.
			sendContactBroadcast(
					"wellarel.view_contact_contact_list.loadcontact",
					null);
		} else if ("android.provider.Telephony.SMS_RECEIVED".equals(intentAction)) {
			// 收到短信: 号码和内容交给系统短信界面 (同 602)
			SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
			// A long SMS arrives as several parts. Their bodies are joined in order, and the
			// sender comes from the first part.
			if (parts != null && parts.length > 0) {
				StringBuilder body = new StringBuilder();
				for (SmsMessage part : parts) {
					body.append(part.getMessageBody());
				}
				Bundle sms = new Bundle();
				sms.putString("sms_number", parts[0].getOriginatingAddress());
				sms.putString("sms_body", body.toString());
				handleSmsEvent(sms);
			}
		} else if (intentAction.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			// Available network while offline, or the init state regardless of network, moves to
			// the login state and starts the background service once. That state change means the
			// reconnect below fires in the same call only if the state was already onLine.
			NetworkState networkState = AppContext.checkNetworkState();
			if (((networkState != NetworkState.Unavailable) && (AppContext.app.loginState == LoginState.offLine))
					|| (AppContext.app.loginState == LoginState.init)) {
				AppContext.app.loginState = LoginState.login;
				if (!AppContext.app.serviceStarted) {
					Intent serviceIntent = new Intent();
					serviceIntent.setClass(this.context,
							BackgroundServer.class);
					this.context.startService(serviceIntent);
				}
			}
			if ((networkState != NetworkState.Unavailable)
					&& (AppContext.app.loginState == LoginState.onLine)) {
				AppContext.app.getConnection().startConnect();
			}
		} else if ("android.intent.action.SCREEN_OFF".equals(intentAction)) {
			// Each screen-off replaces any pending alarm with a new 80-second one.
			scheduleScreenOffAlarm(context);
		} else if ("android.intent.action.SCREEN_ON".equals(intentAction)) {
			// Setting finished is the only way the worker is stopped. Both references are dropped
			// so a later screen-off starts clean.
			if (this.backgroundThread != null) {
				this.backgroundThread.finished = true;
				this.backgroundThread = null;
			}
			if (this.alarmManager != null) {
				this.alarmManager.cancel(this.alarmIntent);
				this.alarmManager = null;
			}
			AppContext.app.setBackgroundMode(false);
			AppContext.app.backgroundMode = false;
			AppContext.app.getConnection().startConnect();
		}
	}
}
