/*
 * Package-private holder pairing a list of photo strings with a list of video strings.
 */
package lib.mediatype;

import java.util.List;

class MediaInfoList {
    List<String> photoList;
    List<String> videoList;
}
