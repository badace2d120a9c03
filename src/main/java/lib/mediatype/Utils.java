/*
 * Lists the download folder on external storage in name order and sorts its .jpg and .mp4 files
 * into photo and video file URLs. The result is returned as two arrays of one MediaPaths value.
 */
package lib.mediatype;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import cn.com.belnetra.constant.CameraConstants;

/**
 * Finds the local media: the .jpg and .mp4 files in cherry/ on external storage.
 */
public class Utils {

	public static MediaPaths getLocalMediaPaths() {
		MediaInfoList list = new MediaInfoList();
		list.photoList = new ArrayList<String>();
		list.videoList = new ArrayList<String>();
		String[] names = new File(Environment.getExternalStorageDirectory(), CameraConstants.CAMERA_DOWNLOAD_FOLDER_NAME).list();
		// list() gives null when the folder is missing or is not a directory, and the result is
		// then two empty arrays.
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				// The URL is built from a fixed sdcard path and the file name, not from the
				// directory object above.
				String url = "file:///sdcard/" + CameraConstants.CAMERA_DOWNLOAD_FOLDER_NAME + "/" + name;
				// The suffix check ignores case, so IMG.JPG counts as a photo; files with other
				// suffixes are skipped.
				if (name.toLowerCase().endsWith(".jpg")) {
					list.photoList.add(url);
				} else if (name.toLowerCase().endsWith(".mp4")) {
					list.videoList.add(url);
				}
			}
		}
		MediaPaths paths = new MediaPaths();
		paths.photoPaths = list.photoList.toArray(new String[0]);
		paths.videoPaths = list.videoList.toArray(new String[0]);
		return paths;
	}
}
