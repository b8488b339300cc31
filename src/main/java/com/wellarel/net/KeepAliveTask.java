/*
 * Periodic timer task that keeps an ImConnection's socket alive while the owner's state is 4. When
 * the socket is gone or a write fails, it stops the timer and reports event 7000 with false;
 * otherwise it writes an 8-byte keep-alive frame once 90 seconds have passed since
 * lastActivityTime.
 */
package com.wellarel.net;

import com.wellarel.util.ByteWriter;

import java.io.OutputStream;
import java.util.TimerTask;

final class KeepAliveTask extends TimerTask {
    /**
     * The owner back-reference.
     */
    private ImConnection owner;

    /**
     * Default constructor.
     *
     * @param owner The owner reference.
     */
    KeepAliveTask(ImConnection owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // only while connected
        if (owner.state == 4) {
            if (owner.socket == null || !owner.socket.isConnected()) {
                try {
                    // owner.timer may already be null or cancelled; the empty catch absorbs that
                    // so the 7000 event still goes out.
                    owner.timer.cancel();
                    owner.timer = null;
                } catch (Exception e) {
                }
                owner.sendEvent(7000, new Object[]{
                        false, ""});
                return;
            }

            // send a keep-alive packet after 90 seconds without activity
            if (System.currentTimeMillis()
                    - owner.lastActivityTime >= 90000L) {
                try {
                    OutputStream output = owner.socket.getOutputStream();
                    // The header is a 2-byte type and a 4-byte body length at offset 2; the 2-byte
                    // body value 0x01 at offset 6 gives 2 + 4 + 2 = 8 bytes.
                    byte[] packet = new byte[8];
                    ByteWriter.writeChar(packet, 0, PacketType.KeepAlive
                            .getChar());
                    ByteWriter.writeInt(packet, 2, 2);

                    ByteWriter.writeChar(packet, 6, (char) 0x01);
                    output.write(packet);
                    owner.socket.getOutputStream().flush();
                    // Resetting the timestamp pushes the next keep-alive another 90 seconds out.
                    owner.lastActivityTime = System
                            .currentTimeMillis();

                    return;
                } catch (Exception e) {

                }
            } else
                return;

            // Reached only when building or writing the frame threw.
            try {
                owner.timer.cancel();
                owner.timer = null;
            } catch (Exception e) {
            }

            owner.sendEvent(7000, new Object[] {
                    false, ""});
        }
    }
}
