// Plain stand-in for libvlc (the video renderer is not available here): what a video output is told.
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
