package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellarel.net.PacketType;
import com.wellarel.protocol.model.FocusState;
import com.wellarel.util.AppContext;
import com.wellarel.util.ByteWriter;
import com.wellarel.util.EpochTime;
import com.wellarel.util.FriendListManager;
import com.wellarel.convert.AppUtils;

import java.util.Date;

/**
 * 待发送的数据包（发件箱）
 * 
 * 列：_id 行id（聊天消息的id），oi 对方用户id，ai 自己的帐号id，te 包类型，se 发送状态，ct 时间，py 优先级，da 整个数据包
 */
public final class PendingMessage {
	public static String tableName = "pm";

	public int rowId = -1;
	public long accountId = -1;
	public long userId = -1;
	public PacketType type = PacketType.Unknown;
	public SendState status = SendState.WaitSend;
	public String createTime = "";
	public int priority = 0;
	public byte[] data;

	public static int typeToCode(PacketType type) {
		return type.getCode();
	}

	public static boolean insert(PendingMessage msg) {
		ContentValues values = new ContentValues();
		values.put("_id", msg.rowId);
		values.put("oi", msg.userId);
		values.put("ai", msg.accountId);
		values.put("te", msg.type.getCode());
		values.put("se", msg.status.getCode());
		values.put("ct", msg.createTime);
		values.put("py", msg.priority);
		values.put("da", msg.data);
		return AppContext.getDatabase().insert(tableName, values) > 0;
	}

	/**
	 * 当前帐号下最早的一条处于指定状态的待发数据，没有时返回null
	 */
	public static PendingMessage findPending(SendState state) {
		PendingMessage msg = null;
		Cursor cursor = AppContext.getDatabase().queryWithSort(tableName,
				new String[] { "_id", "oi", "ai", "te", "se", "ct", "py", "da" }, "ai=? and se=?",
				new String[] { String.valueOf(FriendListManager.currentUserId),
						String.valueOf(state.getCode()) }, "ct asc, rowid asc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				msg = new PendingMessage();
				msg.rowId = cursor.getInt(0);
				msg.userId = cursor.getLong(1);
				msg.accountId = cursor.getLong(2);
				msg.type = PacketType.fromCode(cursor.getInt(3));
				msg.status = SendState.fromCode(cursor.getInt(4));
				msg.createTime = cursor.getString(5);
				msg.priority = cursor.getInt(6);
				msg.data = cursor.getBlob(7);
			}
			cursor.close();
		}
		return msg;
	}

	/**
	 * 更新待发数据的状态，以及对应的已发出聊天消息的状态
	 */
	public static boolean updateStatus(String rowId, SendState state, String userId, PacketType type) {
		ContentValues values = new ContentValues();
		values.put("se", state.getCode());
		String peer = String.valueOf(Long.parseLong(userId.trim()));
		String row = String.valueOf(Long.parseLong(rowId.trim()));
		String account = String.valueOf(FriendListManager.currentUserId);
		// The server's acknowledgement can arrive before the sender marks the row sending; a row
		// already sent stays sent.
		String sent = state == SendState.SendIng ? " and se<>" + SendState.SendEnd.getCode() : "";
		boolean ok = AppContext.getDatabase().update(tableName, values, "_id=? and oi=? and ai=? and te=?" + sent,
				new String[] { row, peer, account, String.valueOf(type.getCode()) }) > 0;
		AppContext.getDatabase().update(ChatMessage.tableName, values, "_id=? and ui=? and oi=? and st=?" + sent,
				new String[] { row, peer, account,
						String.valueOf(com.wellarel.convert.Direction.send.getValue()) });
		return ok;
	}

	/**
	 * 把输入状态（正在输入/停止输入）包放入发件箱：[char 0x78][int 10][long 对方id][char 状态]
	 */
	public final boolean sendFocusState(FocusState state, long friendUid) {
		byte[] packet = new byte[16];
		ByteWriter.writeChar(packet, 0, PacketType.Input_Status.getChar());
		ByteWriter.writeInt(packet, 2, 10);
		ByteWriter.writeLong(packet, 6, friendUid);
		ByteWriter.writeChar(packet, 14, state.toChar());
		rowId = EpochTime.toEpochSeconds(new Date());
		accountId = FriendListManager.currentUserId;
		userId = friendUid;
		type = PacketType.Input_Status;
		status = SendState.WaitSend;
		createTime = AppUtils.nowString();
		priority = typeToCode(type);
		data = packet;
		return insert(this);
	}
}
