// Plain stand-in for libvlc (the video renderer is not available here): the checked error of getInstance.
package org.videolan.libvlc;

public class LibVlcException extends Exception {
    public LibVlcException(String message) {
        super(message);
    }
}
