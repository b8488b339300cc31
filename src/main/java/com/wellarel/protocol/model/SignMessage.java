/*
 * Holder that MessageCodec fills from sign packets; -1 marks values never read.
 */
package com.wellarel.protocol.model;

/**
 * The sign message.
 */
public final class SignMessage {
	public int version = -1;

	public long senderId = -1;

	public long receiverId = -1;

	public ReplyType replyType = ReplyType.none;

	public long replyId = -1;
}
