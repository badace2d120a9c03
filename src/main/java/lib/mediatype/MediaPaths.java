/*
 * Public holder of photo and video path arrays, both null until assigned.
 */
package lib.mediatype;

public class MediaPaths {
    public String[] photoPaths;
    public String[] videoPaths;
}
