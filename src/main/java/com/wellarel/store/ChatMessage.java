/*
 * Keeps each account's chat history in a local SQLite table and queues outgoing messages and read
 * receipts in an outbox. Every query is scoped by the peer id (ui) and by
 * FriendListManager.currentUserId (oi), so that value must be set before any call. Readers build
 * SQL strings and turn cursor rows into ChatMessage objects through listFromCursor or fromCursor.
 * save picks a free row id with nextRowId, inserts the row and can then call sendMessage.
 * sendMessage encodes a PendingMessage whose row id matches the chat row, and it removes both rows
 * through deleteMessages when encoding or queuing fails.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;

import com.wellarel.R;
import com.wellarel.convert.Direction;
import com.wellarel.net.MessageCodec;
import com.wellarel.net.PacketType;
import com.wellarel.protocol.model.ImageMessage;
import com.wellarel.protocol.model.ReplyType;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BitmapUtil;
import com.wellarel.util.ByteWriter;
import com.wellarel.util.EpochTime;
import com.wellarel.util.FriendListManager;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息
 */
public final class ChatMessage {
	/**
	 * Columns: _id row id, ct create time, ne note, oi account, pi attachment id, se read-state
	 * code, te type code, ul url, ui peer, bo body, st direction value, di dialog id.
	 */
	public static String tableName = "cl";
	private static int schemaVersion = 1;

	/**
	 * -1 marks an unset id; queryHistory drops any row whose id still reads -1.
	 */
	public int rowId = -1;
	/**
	 * 附件（图片、声音）或签名回复在服务器上的id
	 */
	public long picId = -1;
	/**
	 * 发送给对方的消息
	 * 
	 * @remarks 用于保存聊天消息
	 */
	public String body = "";
	/**
	 * 发出消息的人的用户id(对方用户ID)
	 * 
	 * @remarks 用于保存聊天消息
	 */
	public long userId = -1;
	/**
	 * 发出消息的人所对应的帐号ID
	 * 
	 * @remarks 我的用户ID
	 */
	public long appId = -1;
	/**
	 * 发送消息的时间
	 */
	public String createTime = "";
	public Direction sendState = Direction.send;// 发送类型
	/**
	 * 消息的发送状态属性（已读，未读,等待发送,正在发送，发送失败）
	 */
	public SendState readState = SendState.none;

	private String url = "";
	/** 图片、声音等文件的名称 (收到的图片下载后也记在这里) */
	public String note = "";

	public static long timeoutSeconds = 60;
	public static long pollIntervalSeconds = 120;

	public long dialogId = -1;

	/**
	 * 聊天记录中的类型
	 * 
	 * @remarks 用于保存此条聊天消息的类型(图片，文本，视频，声音等)
	 */
	public MessageType msgType = MessageType.message;

	/***
	 * 从数据库中读取聊天记录
	 */
	public static ChatMessage findByRowAndUser(int rowId, long userId) {
		// Both peer and account must match, so an id that belongs to another peer returns null
		// rather than that peer's message.
		ChatMessage message = null;
		String sql = "select  _id,ct,ne,oi,pi,se,te,ul,ui,bo,st,di  from "
				+ tableName + " where ui=" + userId + " and oi="
				+ FriendListManager.currentUserId + " and  _id=" + rowId
				+ " order by ct desc limit 1";
		List list = listFromCursor(AppContext.getDatabase().rawQuery(sql));
		if (list.size() > 0) {
			message = (ChatMessage) list.get(0);
		}
		return message;
	}

	/***
	 * 从数据库中读取最新的一条聊天记录
	 */
	public static ChatMessage findLatestByUser(long userId) {
		ChatMessage message = null;

		String sql = "select  _id,ct,ne,oi,pi,se,te,ul,ui,bo,st,di  from "
				+ tableName + " where  oi=" + FriendListManager.currentUserId
				+ " and  ui=" + userId + "  order by ct desc limit 1";
		List list = listFromCursor(AppContext.getDatabase().rawQuery(sql));
		if (list != null && list.size() > 0) {
			message = (ChatMessage) list.get(0);
		}

		return message;
	}

	public static ChatMessage findLatestByUserAndType(long userId,
			MessageType msgType) {
		ChatMessage message = null;

		String sql = "select  _id,ct,ne,oi,pi,se,te,ul,ui,bo,st,di  from "
				+ tableName + " where  oi=" + FriendListManager.currentUserId
				+ " and  ui=" + userId + " and te=" + msgType.getCode()
				+ " order by ct desc limit 1";

		List list = listFromCursor(AppContext.getDatabase().rawQuery(sql));

		if (list != null && list.size() > 0) {
			message = (ChatMessage) list.get(0);
		}

		return message;
	}

	public static ChatMessage createSystemMessage(long userId, String body) {
		// The minus sign makes the id negative, unlike the positive epoch-second ids that sendSign
		// uses; for example, 1000 seconds gives rowId -1000.
		int rowId = EpochTime.toEpochSeconds(new Date()) * -1;
		return createReceivedMessage(userId, body, rowId);
	}

	static ChatMessage createReceivedMessage(long userId, String body, int rowId) {
		ChatMessage message = new ChatMessage();
		message.msgType = MessageType.message;
		message.sendState = Direction.receive;
		message.appId = FriendListManager.currentUserId;
		message.userId = userId;
		message.dialogId = 0;
		message.rowId = rowId;
		message.readState = SendState.IsRead;
		message.createTime = com.wellarel.convert.AppUtils.nowString();
		// The shown text is a string resource formatted with the given body and the peer id, not
		// the raw body.
		message.body = String.format(AppUtils
				.getStringById(R.string.user_none_im_empty_string), body, userId);

		// The insert result is ignored, so the message is returned even when it was not stored;
		// save may also have replaced rowId with a free id.
		if (ChatMessage.save(message, false)) {
		}
		return message;
	}

	/**
	 * Reads only the current row and never moves the cursor; fields whose columns are missing from
	 * cols keep their defaults.
	 */
	private static ChatMessage fromCursor(Cursor cursor, String[] cols) {
		ChatMessage message = new ChatMessage();

		for (String col : cols) {
			if (col != null) {
				if (col.equals("_id"))
					message.rowId = cursor.getInt(cursor.getColumnIndex(col));
				else if (col.equals("ct"))
					message.createTime = cursor
							.getString(cursor.getColumnIndex(col));
				else if (col.equals("ne"))
					message.note = cursor.getString(cursor.getColumnIndex(col));
				else if (col.equals("oi"))
					message.appId = cursor.getLong(cursor.getColumnIndex(col));
				else if (col.equals("di"))
					message.dialogId = cursor.getLong(cursor
							.getColumnIndex(col));
				else if (col.equals("pi"))
					message.picId = cursor.getLong(cursor.getColumnIndex(col));
				else if (col.equals("se"))
					message.readState = SendState.fromCode(cursor
							.getInt(cursor.getColumnIndex(col)));
				else if (col.equals("te"))
					message.msgType = MessageType.fromCode(cursor
							.getInt(cursor.getColumnIndex(col)));
				else if (col.equals("st"))
					message.sendState = Direction.fromValue(cursor
							.getInt(cursor.getColumnIndex(col)));
				else if (col.equals("ul"))
					message.url = cursor
							.getString(cursor.getColumnIndex(col));
				else if (col.equals("ui"))
					message.userId = cursor.getLong(cursor.getColumnIndex(col));
				else if (col.equals("bo"))
					message.body = cursor
							.getString(cursor.getColumnIndex(col));
			}
		}
		return message;
	}

	/***
	 * 把游标中的所有行读成聊天记录列表，并关闭游标
	 * 
	 * @param cursor
	 * @return List<ChatMessage>
	 */
	private static List listFromCursor(Cursor cursor) {
		// A null cursor gives an empty list, never null; the loop maps columns the same way
		// fromCursor does.
		List list = new ArrayList();
		if (cursor != null) {
			String cols[] = cursor.getColumnNames();
			if (cursor.moveToFirst()) {
				do {
					ChatMessage message = new ChatMessage();
					for (String col : cols) {
						if (col != null) {
							if (col.equals("_id"))
								message.rowId = cursor.getInt(cursor
										.getColumnIndex(col));
							else if (col.equals("ct"))
								message.createTime = cursor.getString(cursor
										.getColumnIndex(col));
							else if (col.equals("ne"))
								message.note = cursor.getString(cursor
										.getColumnIndex(col));
							else if (col.equals("oi"))
								message.appId = cursor.getLong(cursor
										.getColumnIndex(col));
							else if (col.equals("di"))
								message.dialogId = cursor.getLong(cursor
										.getColumnIndex(col));
							else if (col.equals("pi"))
								message.picId = cursor.getLong(cursor
										.getColumnIndex(col));
							else if (col.equals("se"))
								message.readState = SendState.fromCode(cursor
										.getInt(cursor.getColumnIndex(col)));
							else if (col.equals("te"))
								message.msgType = MessageType.fromCode(cursor
										.getInt(cursor.getColumnIndex(col)));
							else if (col.equals("st"))
								message.sendState = Direction.fromValue(cursor
										.getInt(cursor.getColumnIndex(col)));
							else if (col.equals("ul"))
								message.url = cursor.getString(cursor
										.getColumnIndex(col));
							else if (col.equals("ui"))
								message.userId = cursor.getLong(cursor
										.getColumnIndex(col));
							else if (col.equals("bo"))
								message.body = cursor.getString(cursor
										.getColumnIndex(col));
						}
					}
					list.add(message);
				} while (cursor.moveToNext());
			}
			// The cursor is closed here, so callers must not use it after this call.
			cursor.close();
		}

		return list;
	}

	/**
	 * 查询增量更新上次聊天记录
	 * 
	 * @param timeEnd
	 * @param pageSize
	 * @param toUserId
	 * @param timeStart
	 * @return
	 */
	public static List queryHistory(String timeEnd, int pageSize,
			String toUserId, String timeStart) {
		// Throws NumberFormatException when toUserId is not a number.
		long toUserKey = Long.parseLong(toUserId.trim());
		// With timeEnd the filter becomes ct<'timeEnd'; without it, the text glued after "ct<"
		// forms ct<=(select max(ct) ...), so the newest message is included.
		String cal = (timeEnd != null && !"".equals(timeEnd)) ? DatabaseUtils
				.sqlEscapeString(timeEnd) : "=( select max(ct) from " + tableName + " where ui="
				+ toUserKey + " and oi=" + FriendListManager.currentUserId
				+ ")";
		int cnt = 0;
		// Counts rows in the window from timeStart up to the end bound; if fewer than pageSize, no
		// lower bound is added, so older rows fill the page (pageSize 20 with 5 recent rows
		// returns those 5 plus 15 older).
		if (timeStart != null && !"".equals(timeStart)) {

			Cursor cursorCnt = AppContext
					.getDatabase()
					.rawQuery(
							"select count(_id) from " + tableName
									+ " where ui=" + toUserKey + " and oi="
									+ FriendListManager.currentUserId
									+ " and ct<" + cal + " and ct>="
									+ DatabaseUtils.sqlEscapeString(timeStart)
									+ " order by ct desc ");
			if (cursorCnt != null) {
				if (cursorCnt.moveToFirst())
					cnt = cursorCnt.getInt(0);
				cursorCnt.close();
			}

			if (cnt >= pageSize) {
				cal += " and ct>=" + DatabaseUtils.sqlEscapeString(timeStart);
			}

		}
		Cursor cursor = AppContext
				.getDatabase()
				.rawQuery(" select  _id,ct,ne,oi,pi,se,te,ul,ui,bo,st,di  from "
						+ tableName + " where ui="
						+ toUserKey
						+ " and oi="
						+ FriendListManager.currentUserId
						+ " and ct<"
						+ cal
						+ " order by ct desc "
				);

		List list = new ArrayList();
		if (cursor != null) {
			String cols[] = cursor.getColumnNames();
			if (cursor.moveToFirst()) {

				do {
					ChatMessage message = fromCursor(cursor, cols);
					// Rows without a usable id or time are skipped and do not count toward
					// pageSize.
					if (message.rowId != -1 && message.createTime != null) {
						// A row whose time equals the last kept row's time is always added, so a
						// page can grow past pageSize: with pageSize 2 and times t3, t2, t2, t1
						// the result is t3, t2, t2.
						if (list.size() > 0) {
							// 同一时间的消息不分页
							if (((ChatMessage) list.get(list.size() - 1)).createTime
									.equals(message.createTime))
								list.add(message);
							else {
								if (list.size() >= pageSize)
									break;
								list.add(message);
							}
						} else {
							list.add(message);
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 更新消息的读取状态
	 * 
	 * @param state
	 * @param uid
	 */
	public static void updateReadState(SendState state, String uid) {
		// Only received rows (st = receive) from this peer change; sent rows keep their state.
		String sql = "update " + tableName + " set se=" + state.getCode()
				+ " where ui=" + Long.parseLong(uid.trim()) + " and oi="
				+ FriendListManager.currentUserId + " and st="
				+ Direction.receive.getValue();
		AppContext.getDatabase().execSql(sql);

	}

	public static void updateNote(String note, long dialogId, long userId) {
		// 转义单引号，避免破坏SQL语句
		String safeNote = note == null ? null : note.replace("'", "''");
		// Changes the note on received rows of one dialog and peer only.
		String sql = "update " + tableName + " set ne='" + safeNote + "' where di="
				+ dialogId + " and ui=" + userId + " and oi="
				+ FriendListManager.currentUserId + " and st="
				+ Direction.receive.getValue();
		AppContext.getDatabase().execSql(sql);

	}

	/**
	 * 更新对话id
	 * 
	 * @param dialogId
	 * @param userId
	 * @param msg_id
	 * @param msgType
	 * @param sendImediate
	 * @return
	 */
	public static boolean updateDialog(long dialogId, long userId, int msg_id,
			MessageType msgType, boolean sendImediate) {
		// Moves the row into the dialog and resets its time to now; the row must match the peer,
		// the id and the type.
		if (AppContext
				.getDatabase()
				.execSql(
						"update " + tableName + " set di=" + dialogId
								+ " , ct='" + com.wellarel.convert.AppUtils.nowString()
								+ "' where ui=" + userId + " and _id="
								+ msg_id + " and te=" + msgType.getCode())) {
			// Returns true only when the row is re-read and queued; a successful update without
			// immediate sending still returns false.
			if (sendImediate) {
				ChatMessage message = ChatMessage.findByRowAndUser(msg_id,
						userId);
				if (message != null)
					return sendMessage(message);
			}

		}
		return false;
	}

	/***
	 * 保存BitMap文件
	 * 
	 * @param bitmap
	 * @param filePath
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filePath) {
		// Scales the bitmap with a longest-side limit of 1024 and writes it at
		// ImageMessage.jpegQuality; false if scaling gives null or the write fails.
		int maxSide = 1024;
		Bitmap bitmapSaved = BitmapUtil.scaleBitmap(maxSide, bitmap, true, true);
		if (bitmapSaved != null
				&& AppUtils
						.saveBitmap(bitmapSaved, filePath,
								ImageMessage.jpegQuality)) {
			return true;
		} else
			return false;
	}

	private static long retryDelayShort = 3;
	private static long retryDelayLong = 5;

	/**
	 * 判断在指定时间内是否没有发送过此类消息
	 * 
	 * @param msgType
	 * @param seconds
	 * @param toUserId
	 * @return
	 */
	public static boolean countRecentSent(MessageType msgType, long seconds,
			long toUserId) {

		// Returns true when no sent message of this type went to the peer in the last `seconds`
		// seconds; with seconds 60, one sent 30 seconds ago still passes the datetime test, so the
		// result is false.
		StringBuilder sb = new StringBuilder();
		// The time test compares ct against SQLite's local time, so ct is read as a local
		// timestamp.
		sb.append("select  count(ct) from ").append(tableName)
				.append(" where datetime(ct, '+").append(seconds)
				.append(" second')>datetime('now','localtime') and  oi=")
				.append(FriendListManager.currentUserId).append(" and te="
						+ msgType.getCode()).append(" and st=").append(
						Direction.send.getValue()).append(" and ui=").append(
						toUserId);

		return hasNoRows(sb.toString());
	}

	/**
	 * Same test as countRecentSent, also limited to one dialog.
	 */
	public static boolean countRecentSentInDialog(MessageType msgType,
			long seconds, long toId, long dialogId) {

		StringBuilder sb = new StringBuilder();
		sb.append("select  count(ct) from ").append(tableName)
				.append(" where datetime(ct, '+").append(seconds)
				.append(" second')>datetime('now','localtime') and  oi=").append(
						FriendListManager.currentUserId).append(
						" and te=" + msgType.getCode()).append(" and st=")
				.append(Direction.send.getValue()).append(" and ui=").append(
						toId).append(" and di=").append(dialogId);

		return hasNoRows(sb.toString());
	}

	/***
	 * 发送消息到发件箱，返回是否发送消息成功
	 * 
	 * @param msg
	 * @return
	 */
	public static boolean sendMessage(ChatMessage msg) {
		boolean isSended = false;
		if (msg == null)
			return false;

		PendingMessage pendingMsg = new PendingMessage();

		// Pictures, sounds and shocks get their own packet types; every other message type goes
		// out as Send_IM.
		pendingMsg.type = (msg.msgType == MessageType.pic ? PacketType.Send_Image
				: (msg.msgType == MessageType.sound ? PacketType.Send_Sound
						: (msg.msgType == MessageType.shock ? PacketType.Shock
								: PacketType.Send_IM)));
		// The outbox row takes the chat row's id, which lets deleteMessages remove both with one
		// id list.
		pendingMsg.rowId = msg.rowId;
		pendingMsg.accountId = FriendListManager.currentUserId;
		pendingMsg.status = SendState.WaitSend;
		pendingMsg.userId = msg.userId;
		pendingMsg.createTime = msg.createTime;

		// An outgoing message encodes the message itself; a received one encodes the pending
		// record as a Recv_IM_Status receipt with Send_IM_Status priority.
		if (msg.sendState == Direction.send) {
			pendingMsg.priority = PendingMessage
					.typeToCode(PacketType.Send_IM);
			pendingMsg.data = MessageCodec.encode(pendingMsg.type, msg);
		} else if (msg.sendState == Direction.receive) {
			pendingMsg.priority = PendingMessage
					.typeToCode(PacketType.Send_IM_Status);
			pendingMsg.data = MessageCodec.encode(PacketType.Recv_IM_Status,
					pendingMsg);
		}
		// When nothing was encoded, the chat row is deleted so no unsent message stays in the
		// history.
		if (pendingMsg.data == null) {
			deleteMessages(String.valueOf(msg.rowId), msg.userId);
		} else { // save to database then send

			if (PendingMessage.insert(pendingMsg)) {
				isSended = true;
			} else {// 保存失败
				deleteMessages(String.valueOf(msg.rowId), msg.userId);
			}
		}
		return isSended;

	}

	/***
	 * 插入消息到数据库，然后发送
	 * 
	 * @param msg
	 * @param isSend
	 * @return
	 */
	public static boolean save(ChatMessage msg, boolean isSend) {
		if (msg == null)
			return false;

		// rowId is replaced on the passed object, so the caller sees the id that was actually
		// stored.
		msg.rowId = nextRowId(msg.rowId, msg.userId);

		if (AppContext.getDatabase().insert(tableName, toContentValues(msg)) > 0) {
			// When sending, the result is sendMessage's, and a failed send also deletes the row
			// just inserted.
			return isSend ? sendMessage(msg) : true;
		}
		return false;
	}

	/**
	 * 为fasle时候，代表数据库中的号码不为空
	 * 
	 * @param sql
	 * @return boolean
	 */
	public static boolean isUnread(ChatMessage msg) {
		// True only for the NewMessag state.
		return msg.readState == SendState.NewMessag;
	}

	/**
	 * Expects a query whose first column is a count; true when the cursor is null or empty or the
	 * count is zero or less.
	 */
	public static boolean hasNoRows(String sql) {
		boolean hasNoRows = true;
		Cursor cursor = AppContext.getDatabase().rawQuery(sql);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if (cursor.getInt(0) > 0) {
					hasNoRows = false;
				}
			}
			cursor.close();
		}
		return hasNoRows;
	}

	/**
	 * Takes comma-separated ids; the result reflects only the second, outbox delete.
	 */
	public static boolean deleteMessages(String ids, long userId) {
		String idList = toIdList(ids);
		String cmd = "delete  from " + tableName + " where _id in(" + idList
				+ ") and ui=" + String.valueOf(userId) + " and oi="
				+ String.valueOf(FriendListManager.currentUserId);
		AppContext.getDatabase().execSql(cmd);
		// the outbox rows of the same messages (oi there is the peer id)
		cmd = "delete from " + PendingMessage.tableName + " where _id in(" + idList
				+ ") and oi=" + String.valueOf(userId);
		return AppContext.getDatabase().execSql(cmd);
	}

	/**
	 * Parses each id as a long before rebuilding the list, so " 3, 7" becomes "3,7" and a
	 * non-numeric or blank entry throws NumberFormatException.
	 */
	private static String toIdList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(Long.parseLong(id.trim()));
		}
		return sb.toString();
	}

	/***
	 * 压缩图片文件
	 * 
	 * @param srcPath
	 * @param desPath
	 * @return
	 */
	public static boolean compressImageFile(String srcPath, String desPath) {
		boolean success = false;

		// The image is decoded to fit within 512 by 512 and written as JPEG at
		// ImageMessage.jpegQuality.
		Point maxSize = new Point(512, 512);
		Bitmap bitmap = BitmapUtil.decodeScaled(maxSize, srcPath);
		if (bitmap != null) {
			if (AppUtils.saveBitmap(bitmap, desPath, Bitmap.CompressFormat.JPEG,
					ImageMessage.jpegQuality))
				success = true;
		}

		return success;

	}

	/**
	 * Keeps the proposed id if this peer and account have no row with it; otherwise uses the
	 * peer's highest id plus one, so proposing 5 when 5 and 9 exist gives 10.
	 */
	private static int nextRowId(int rowId, long user_id) {

		Cursor cursor = AppContext
				.getDatabase()
				.rawQuery("select count(_id) from " + tableName + " where _id=" + rowId
						+ " and ui=" + user_id + " and oi="
						+ FriendListManager.currentUserId);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if (cursor.getInt(0) > 0) {
					cursor.close();
					// 已存在则使用最大id加一
					Cursor cursorMax = AppContext
							.getDatabase()
							.rawQuery("select max(_id) from " + tableName
									+ " where  ui=" + user_id + " and oi="
									+ FriendListManager.currentUserId);
					if (cursorMax != null) {
						if (cursorMax.moveToFirst()) {
							rowId = cursorMax.getInt(0) + 1;
						}
						cursorMax.close();
					}
				}
			}
			cursor.close();
		}
		return rowId;
	}

	private static ContentValues toContentValues(ChatMessage msg) {
		ContentValues values = new ContentValues();
		values.put("_id", msg.rowId);
		values.put("ui", msg.userId);
		values.put("ct", msg.createTime);
		values.put("ne", msg.note);
		// oi always comes from the current account, not from msg.appId.
		values.put("oi", FriendListManager.currentUserId);
		values.put("pi", msg.picId);
		values.put("se", msg.readState.getCode());
		values.put("te", msg.msgType.getCode());
		values.put("ul", msg.url);
		values.put("bo", msg.body);
		values.put("di", msg.dialogId);
		values.put("st", msg.sendState.getValue());
		return values;
	}

	/***
	 * 查询数据库然后判断是否有消息
	 * 
	 * @param toId
	 * @return
	 */
	public static boolean hasMessages(long toId) {
		int count = 0;
		// count(*) returns a single row, so the order and limit have no effect on it.
		String sql = "select count(*)  from " + tableName + " where  oi="
				+ FriendListManager.currentUserId + " and  ui=" + toId
				+ "  order by ct desc limit 1";
		Cursor cursor = AppContext.getDatabase().rawQuery(sql);
		if (cursor != null) {
			if (cursor.moveToFirst())
				count = cursor.getInt(0);
			cursor.close();
		}
		return count > 0;
	}

	public static String getLastBody(long toId) {
		// Returns "" when the peer has no messages; the newest row is chosen by ct.
		String body = "";
		Cursor cursor = AppContext.getDatabase().rawQuery(
				"select bo from " + tableName + " where  oi="
						+ FriendListManager.currentUserId + " and  ui=" + toId
						+ "  order by ct desc limit 1");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				body = cursor.getString(0);
			}
			cursor.close();
		}
		return body;
	}

	public static int countNewMessages(long toId) {
		int cnt = 0;
		// A toId of zero or less drops the peer filter and counts new messages across all peers.
		String cmd = toId <= 0 ? "" : " and ui=" + toId;
		// Only peers listed in the friend table for this account are counted.
		Cursor cursor = AppContext.getDatabase().rawQuery(
				"select count(_id) from " + tableName + " where oi="
						+ FriendListManager.currentUserId + cmd + " and se="
						+ SendState.NewMessag.getCode() + " and ui in ("
						+ "select _id from " + FriendRecord.TABLE_NAME + " where ui="
						+ FriendListManager.currentUserId + ")");
		if (cursor != null) {
			if (cursor.moveToFirst())
				cnt = cursor.getInt(0);
			cursor.close();
		}
		return cnt;
	}

	/**
	 * 发送个性签名
	 * 
	 * @param toId
	 * @param dialogId
	 * @param rt
	 * @param msgId
	 * @param msg
	 * @return
	 */
	public final boolean sendSign(long toId, long dialogId, ReplyType rt,
			long msgId, String msg) {
		// Fills this object as a signature reply or remark, stores it, then queues a Sign packet;
		// it returns true only when both inserts succeed.
		boolean isSend = false;
		// The id starts from the current epoch seconds and is moved to a free id by nextRowId.
		int msg_id = EpochTime.toEpochSeconds(new Date());
		msg_id = nextRowId(msg_id, toId);
		this.rowId = msg_id;
		this.userId = toId;
		this.body = msg;
		this.createTime = com.wellarel.convert.AppUtils.nowString();
		this.sendState = Direction.send;
		this.readState = SendState.WaitSend;
		if (rt == ReplyType.replay) {
			this.msgType = MessageType.sign_reply;
		} else {
			this.msgType = MessageType.sign_remark;
		}
		this.dialogId = dialogId;
		if (AppContext.getDatabase().insert(tableName, ChatMessage.toContentValues(this)) > 0) {

			PendingMessage pendingMsg = new PendingMessage();
			int msgRowId = this.rowId;
			// Packet layout: a 2-byte char type at 0, then a 4-byte body length at 2, then toId at
			// 6, row id at 14, dialogId at 18 and the reply char at 26; a reply adds msgId at 28,
			// so the packet is 28 or 36 bytes.
			int cmdBodySize = 22 + (rt == ReplyType.replay ? 8 : 0);
			int cmdLen = 6 + cmdBodySize;

			byte[] cmdCode = new byte[cmdLen];
			ByteWriter.writeChar(cmdCode, 0, PacketType.Sign
					.getChar());
			ByteWriter.writeInt(cmdCode, 2, cmdBodySize);

			ByteWriter.writeLong(cmdCode, 6, toId);
			ByteWriter.writeInt(cmdCode, 14, msgRowId);
			ByteWriter.writeLong(cmdCode, 18, dialogId);
			ByteWriter.writeChar(cmdCode, 26, rt.toChar());

			if (rt == ReplyType.replay) {
				ByteWriter.writeLong(cmdCode, 28, msgId);
			}
			pendingMsg.data = cmdCode;

			if (pendingMsg.data != null) {
				pendingMsg.accountId = FriendListManager.currentUserId;// 这个是用户的ID
				pendingMsg.userId = toId; // to User ID;
				// Unlike sendMessage, the outbox id is a fresh epoch-second value rather than the
				// chat row id.
				pendingMsg.rowId = EpochTime
						.toEpochSeconds(new Date());
				pendingMsg.type = PacketType.Sign; // sign
				pendingMsg.status = SendState.WaitSend;
				pendingMsg.createTime = com.wellarel.convert.AppUtils.nowString();
				pendingMsg.priority = PendingMessage
						.typeToCode(PacketType.Sign);
				if (PendingMessage.insert(pendingMsg)) {
					isSend = true;
				}

			}
		}

		// A failed outbox insert leaves the stored chat row in place and returns false.
		return isSend;
	}

}
