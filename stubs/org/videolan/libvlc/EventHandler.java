// Plain stand-in for libvlc (the video renderer is not available here): hands player events to the added handlers.
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
    public static final int MediaPlayerEndReached = 265;
    public static final int MediaPlayerEncounteredError = 266;
    public static final int MediaPlayerVout = 274;

    private static final EventHandler INSTANCE = new EventHandler();
    private final List<Handler> handlers = new ArrayList<Handler>();

    public static EventHandler getInstance() {
        return INSTANCE;
    }

    /** A handler added twice still gets each event once. */
    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler))
            handlers.add(handler);
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** Posts a Message whose data holds "event" (and whatever {@code data} holds) to every handler. */
    synchronized void callback(int event, Bundle data) {
        for (Handler h : handlers) {
            // Each handler gets its own copy in this stub; libvlc posts one shared Bundle to every
            // handler.
            Bundle b = new Bundle(data);
            b.putInt("event", event);
            Message msg = Message.obtain();
            msg.setData(b);
            h.sendMessage(msg);
        }
    }
}
