/*
 * Drains pending outgoing messages onto a socket from a background thread and reports progress
 * through an Android Handler. start moves state from idle (2) to sending (1) under lock and spawns
 * the thread. writeLoop writes each WaitSend message, marks it SendIng and posts 7010. It falls
 * back to idle when no message is found, or to failed (0) with event 7000 or 7002 on a lost socket
 * or a write error.
 */
package com.wellarel.net;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.wellarel.store.PendingMessage;
import com.wellarel.store.SendState;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public final class SocketClient {

    private Handler handler;

    private Thread thread;
    private PendingMessage queue = null;
    Socket socket = null;
    private OutputStream output = null;

    private Message message = null;

    Object lock = new Object();

    // 2: idle, 1: sending, 0: failed
    int state = 2;

    private int retryDelay = 100;

    /**
     * Does nothing without a handler; the obtained Message is kept in the message field.
     */
    private void postMessage(int cmd, Object obj) {
        if (handler != null) {
            message = handler.obtainMessage();
            message.obj = obj;
            message.what = cmd;
            handler.sendMessage(message);
        }

    }

    public final Boolean start() {
        synchronized (lock) {
            // Only an idle client spawns a thread, so calls made while sending or after a failure
            // do nothing yet still return true.
            if (state == 2) {
                state = 1;
                if (queue == null)
                    queue = new PendingMessage();

                thread = new Thread(new WriteLoopRunnable(this));

                try {
                    thread.setPriority(Thread.MAX_PRIORITY);
                    thread.start();
                } catch (Exception e) {
                }
            }
        }

        return true;
    }

    public final void setHandler(Handler hand) {
        handler = hand;
    }

    /**
     * Drops references only; state and any running thread are left as they are.
     */
    public final void reset() {
        queue = null;
        socket = null;
        output = null;
        handler = null;
        message = null;

        try {
            thread = null;
        } catch (Exception e) {
        }
    }

    final void writeLoop() {
        // If socket is null here, the method returns with state still 1.
        if (output == null) {
            try {
                if (socket == null)
                    return;
                output = socket.getOutputStream();
            } catch (IOException e) {
                // With state 0 the loop below is skipped, so event 7001 ends the run.
                state = 0;
                // output stream could not be opened
                postMessage(7001, false);
            }
        }
        while (state == 1) {


            if (queue == null)
                queue = new PendingMessage();

            PendingMessage msg = PendingMessage
                    .findPending(SendState.WaitSend);
            if (msg != null) {
                if (socket == null || !socket.isConnected()) {
                    synchronized (lock) {
                        state = 0;
                        // socket not connected
                        postMessage(7000, false);
                        return;
                    }
                }
                try {
                    if (msg.data != null) {
                        output.write(msg.data);
                        output.flush();

                        PendingMessage.updateStatus(String.valueOf(msg.rowId),
                                SendState.SendIng, String.valueOf(msg.userId),
                                msg.type);

                        // message state changed
                        postMessage(7010, null);
                        // Pauses 500 ms between writes.
                        SystemClock.sleep(500);
                    } else {
                        // A message with no bytes is marked none instead of being written.
                        PendingMessage.updateStatus(String.valueOf(msg.rowId),
                                SendState.none, String.valueOf(msg.userId),
                                msg.type);
                    }

                } catch (IOException e) {
                    synchronized (lock) {
                        state = 0;
                        // write failed
                        postMessage(7002, false);

                        return;
                    }
                }
            } else {
                synchronized (lock) {
                    // An empty lookup ends the loop with the client idle, so a later start call
                    // can spawn a new thread.
                    state = 2;
                }
            }
        }
    }
}
