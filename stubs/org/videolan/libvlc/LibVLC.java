// Plain stand-in for libvlc (the video renderer is not available here): playMRL only opens a TCP
// connection to the MRL's host and port and reports through EventHandler what happens to it;
// no video is decoded or drawn.
package org.videolan.libvlc;

import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class LibVLC {
    private static final int DEFAULT_RTSP_PORT = 554;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static LibVLC instance;

    private Socket socket;       // the current connection (or connection attempt), null when none
    private int session;         // bumped by stop(); a connection from an older session stays silent
    private boolean playing;
    private Surface surface;
    private IVideoPlayer videoPlayer;

    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (instance == null)
            instance = new LibVLC();
        return instance;
    }

    /**
     * This stub only stores the player and never calls its setSurfaceSize, which libvlc calls once
     * the video size is known.
     */
    public synchronized void attachSurface(Surface surface, IVideoPlayer player) {
        this.surface = surface;
        this.videoPlayer = player;
    }

    public synchronized void detachSurface() {
        surface = null;
        videoPlayer = null;
    }

    /** Drops any current connection, then connects to the MRL's host and port on a new thread. */
    public synchronized void playMRL(final String mrl) {
        stop();
        final int id = session;
        final Socket s = new Socket();
        socket = s;
        new Thread(new Runnable() {
            public void run() {
                connect(id, s, mrl);
            }
        }, "libvlc-stand-in").start();
    }

    private void connect(int id, Socket s, String mrl) {
        try {
            URI uri = new URI(mrl);
            if (uri.getHost() == null)
                throw new IOException("no host in " + mrl);
            int port = uri.getPort() < 0 ? DEFAULT_RTSP_PORT : uri.getPort();
            s.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
        } catch (Exception e) {
            close(s);
            end(id, EventHandler.MediaPlayerEncounteredError);
            return;
        }
        synchronized (this) {
            if (id != session)
                return;
            playing = true;
            Bundle b = new Bundle();
            b.putInt("data", 1);
            EventHandler.getInstance().callback(EventHandler.MediaPlayerVout, b);
        }
        try {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[4096];
            while (in.read(buf) != -1) {
                // the stream's bytes are not decoded
            }
        } catch (IOException e) {
            // reset by the peer or closed by stop(); end() tells the two apart
        }
        close(s);
        end(id, EventHandler.MediaPlayerEndReached);
    }

    /** Reports the end of connection {@code id} unless stop() or a later playMRL dropped it. */
    private synchronized void end(int id, int event) {
        if (id != session)
            return;
        socket = null;
        playing = false;
        EventHandler.getInstance().callback(event, new Bundle());
    }

    public synchronized void play() {
        playing = socket != null && socket.isConnected() && !socket.isClosed();
    }

    public synchronized void pause() {
        playing = false;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** Closes the connection; nothing more is reported for it. */
    public synchronized void stop() {
        session++;
        playing = false;
        if (socket != null)
            close(socket);
        socket = null;
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
