/*
 * Holds the photo and video URL entities that getImgSrcList collects from one page, as two lists
 * that start empty.
 */
package cn.com.belnetra.common;

import cn.com.belnetra.entities.TempCameraPhotoUrl;
import cn.com.belnetra.entities.TempCameraVideoUrl;

import java.util.ArrayList;
import java.util.List;

class CameraUrls{

	List<TempCameraPhotoUrl> cameraPhotoUrls = new ArrayList<TempCameraPhotoUrl>();
	List<TempCameraVideoUrl> cameraVideoUrls = new ArrayList<TempCameraVideoUrl>();
}
