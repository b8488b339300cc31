/*
 * Plain holder that MessageCodec fills field by field from a received sound packet.
 */
package com.wellarel.protocol.model;

import java.util.Date;

/**
 * The received sound message model.
 */
public final class RecvSoundMessage {

	public long ownerId = 0;

	public long sequence = 0;

	public int flag = 0;

	public long duration = 0;

	public Date receivedAt;
}
