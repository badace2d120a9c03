// Plain stand-in for libvlc (the video renderer is not available here).
package org.videolan.libvlc;

public class Util {
    public static LibVLC getLibVlcInstance() throws LibVlcException {
        return LibVLC.getInstance();
    }
}
