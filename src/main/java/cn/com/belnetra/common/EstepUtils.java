/*
 * Helpers for joining a camera's Wi-Fi network, copying the camera's media listing into local
 * tables, and grouping local photos by their EXIF GPS position. setCameraPhotoPaths fetches the
 * camera media page over HTTP. In its callback it uses getImgSrcList to turn jpg and mp4 links
 * into TempCameraPhotoUrl and TempCameraVideoUrl rows, and getCameraPhotoPaths and
 * getCameraVideoThumbnailPaths start that refresh before reading those tables. loadImgLatLngGroup
 * reads EXIF through getLatLngByPath for every media-store photo, rebuilds ImgLatLngInfo and
 * ImgGroupInfo, and then stops MapInfoService. The Wi-Fi helpers combine a connection check, a
 * stored-password lookup and a fixed two-second wait.
 */
package cn.com.belnetra.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Environment;
import android.util.Log;

import cn.com.belnetra.entities.CameraWifiInfo;
import cn.com.belnetra.entities.ImgGroupInfo;
import cn.com.belnetra.entities.ImgLatLngInfo;
import cn.com.belnetra.entities.TempCameraPhotoUrl;
import cn.com.belnetra.entities.TempCameraVideoUrl;
import cn.com.belnetra.service.MapInfoService;
import cn.com.belnetra.constant.CameraConstants;

import com.google.android.gms.maps.model.LatLng;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.WifiAdmin;
import lib.mediatype.MediaPaths;
import lib.mediatype.Utils;

public class EstepUtils {

	private static final String TAG = EstepUtils.class.getSimpleName();

	private static DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * 根据wifi名称连接网络，密码自动取。
	 * 
	 * @param wifiName
	 * @throws Exception
	 */
	public static void connectWifiByNameAndAutoGetPwd(Context mContext,
			String wifiName) throws Exception {
		// Only when the current Wi-Fi is not already the named one does it add a network built
		// with the stored password, then block the caller for two seconds; it does not check
		// whether the connection succeeded.
		if (!isWifiConnectedByAppointName(mContext, wifiName)) {
			Log.d(TAG, "1111111" + wifiName);
			WifiAdmin wifiAdmin = new WifiAdmin(mContext);// 连接指定WiFi
			String mPwd = EstepUtils.getCameraWifiPwd(mContext, wifiName);
			wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(wifiName, mPwd, 3));// 密码
			EstepUtils.threadSleepMoment();
			Log.d(TAG, "22222222" + wifiName);
		} else {
			Log.d(TAG,
					"estep log:  no need to connect again, because of user selected wifi is connect before. wifiName:"
							+ wifiName);
		}

	}

	/**
	 * 判断wifi是否已经连接了。
	 * 
	 * @param mContext
	 *            上下文环境.
	 * @param appointWifiName
	 *            指定 wifi 名称.
	 * @return 是否已经连接了 boolean 类型,true 已连接, false 未连接
	 */
	public static boolean isWifiConnectedByAppointName(Context mContext,
			String appointWifiName) {
		boolean tempFlag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo wifiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			String tempWifiName = wifiNetworkInfo.getExtraInfo();
			if (tempWifiName != null) {
				// Extra info can carry the SSID in quotes, so all double quotes are stripped and
				// spaces trimmed, e.g. "Cam1" in quotes becomes Cam1 before the comparison.
				tempWifiName = tempWifiName.trim().replaceAll("\"", "");
				// The match is exact and case-sensitive, and it relies on isAvailable of the Wi-Fi
				// info, not on isConnected.
				if (wifiNetworkInfo.isAvailable()
						&& appointWifiName.equals(tempWifiName)) {
					tempFlag = true;
				}
			}
		}
		return tempFlag;
	}

	/**
	 * 判断wifi是否已经连接了。
	 * 
	 * @param mContext
	 *            上下文环境.
	 * @return 是否已经连接了 boolean 类型,true 已连接, false 未连接
	 */
	public static boolean isWifiConnected(Context mContext) {
		boolean tempFlag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo wifiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The result follows only isAvailable of the Wi-Fi NetworkInfo; no SSID or connection
			// state is examined.
			if (wifiNetworkInfo.isAvailable()) {
				tempFlag = true;
			}
		}
		return tempFlag;
	}

	/**
	 * 判断是否为 camera wifi
	 * 
	 * @param item
	 *            wifi列表中现有的wifi .
	 * @return 是否为 camera wifi boolean 类型,true 是, false 不是
	 */
	public static boolean isCameraWifi(ScanResult item) {
		// 说明：这个要放在前面来做不过其他过滤
		if (!item.capabilities.toString().contains("IBSS")) {
		} else {
			Log.d(TAG, "estep log:  delete Ad-Hoc[IBSS]:" + item.SSID);
			return false;
		}
		// Both sides are lower-cased, so the prefix matches in any letter case; a null or empty
		// SSID is never treated as a camera network.
		if (item.SSID != null && item.SSID.length() > 0
				&& item.SSID.toLowerCase().startsWith(
						CameraConstants.CAMERA_WIFI_NAME_STARTWITH.toLowerCase())) {
			return true;
		}
		return false;
	}

	/**
	 * 根据wifi Name，取 password
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getCameraWifiPwd(Context mContext, String wifiName) {

		// This default is returned when no row has that name, when the stored password is null, or
		// when the query throws.
		String pwdReturn = "00000000";
		try {
			DbUtils dbUtils = DbUtils.create(mContext);
			// Takes the first CameraWifiInfo row whose name equals wifiName exactly; duplicates
			// beyond the first are ignored.
			CameraWifiInfo cameraWifiInfo = dbUtils.findFirst(Selector.from(
					CameraWifiInfo.class).where(
					WhereBuilder.b("name", "=", wifiName)));
			if (cameraWifiInfo != null) {
				String tempPwd = cameraWifiInfo.getPwd();
				if (tempPwd != null) {
					pwdReturn = tempPwd;
				}
			}

		} catch (DbException e) {
			Log.e(TAG, "estep log: " + e.getMessage());
		}

		return pwdReturn;
	}

	public static void threadSleepMoment() {
		try {
			// Blocks the calling thread for 2000 ms, so callers on the UI thread stall for that
			// long.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// An interrupt ends the wait early and is only logged; catching the exception leaves
			// the thread's interrupt flag cleared.
			Log.e(TAG, "estep log: " + e.getMessage());

		}
	}

	/**
	 * 取所有 mediaStore 里面的图片地址
	 * 
	 * @return String[]
	 */
	public static String[] getMyMediaImages() {
		MediaPaths resultPaths = Utils.getLocalMediaPaths();
		return resultPaths.photoPaths;
	}

	/**
	 * Camera video 的缩略图，取存到本地数据库里面的。
	 * 
	 * @param dbUtils
	 * @return String[]
	 */
	public static String[] getCameraVideoThumbnailPaths(DbUtils dbUtils) {
		// setCameraPhotoPaths fills the tables only from its HTTP callback, so the rows read below
		// may come from an earlier fetch rather than the one just started.
		EstepUtils.setCameraPhotoPaths(dbUtils);
		try {
			List<String> tempUrlList = new ArrayList<String>();
			List<TempCameraVideoUrl> tempCameraVideoUrlList = dbUtils.findAll(TempCameraVideoUrl.class);

			// A null result or a DbException gives an empty array; otherwise the array has one URL
			// per stored row, in the order findAll returned them.
			if (tempCameraVideoUrlList != null) {
				for (TempCameraVideoUrl item : tempCameraVideoUrlList) {
					tempUrlList.add(item.getUrl());
				}
				String[] tempData = new String[tempCameraVideoUrlList.size()];
				tempUrlList.toArray(tempData);
				return tempData;
			}
		} catch (DbException e) {
			Log.e(TAG, "estep log: " + e.getMessage());

		}
		return new String[] {};
	}

	/**
	 * Camera 所有的图片，取存到本地数据库里面的。
	 * 
	 * @param dbUtils
	 * @return
	 */
	public static String[] getCameraPhotoPaths(DbUtils dbUtils) {
		// Same refresh-then-read sequence as the video list, so the returned photo URLs may also
		// predate the request just sent.
		EstepUtils.setCameraPhotoPaths(dbUtils);
		try {
			List<String> tempUrlList = new ArrayList<String>();
			List<TempCameraPhotoUrl> tempPhotoList = dbUtils.findAll(TempCameraPhotoUrl.class);
			if (tempPhotoList != null) {
				for (TempCameraPhotoUrl item : tempPhotoList) {
					tempUrlList.add(item.getUrl());
				}
				String[] tempData = new String[tempPhotoList.size()];
				tempUrlList.toArray(tempData);
				return tempData;
			}
		} catch (DbException e) {
			Log.e(TAG, "estep log: " + e.getMessage());
		}
		return new String[] {};
	}

	/**
	 * Camera 获取所有的图片列表 地址，存入到数据库里面来。
	 * 
	 * @param dbUtils
	 */
	public static void setCameraPhotoPaths(final DbUtils dbUtils) {
		String getUrl = CameraConstants.CAMERA_MEIDA_URL;
		HttpUtils http = new HttpUtils();
		// The page URL doubles as the prefix for every href found in it, so links are taken as
		// relative to the listing page.
		final String urlStartWithStr = CameraConstants.CAMERA_MEIDA_URL;
		http.send(HttpRequest.HttpMethod.GET, getUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dbUtils.deleteAll(TempCameraPhotoUrl.class);
							CameraUrls cameraUrls = getImgSrcList(
									responseInfo.result, urlStartWithStr);
							// 清理数据库
							dbUtils.deleteAll(TempCameraPhotoUrl.class);
							// Both tables are emptied before saving, so after a successful fetch
							// they hold only the links from this page.
							dbUtils.deleteAll(TempCameraVideoUrl.class);
							// 保存数据库
							dbUtils.saveAll(cameraUrls.cameraPhotoUrls);
							dbUtils.saveAll(cameraUrls.cameraVideoUrls);
						} catch (DbException e) {
							Log.e(TAG, "estep log: " + e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "estep log: " + error.getMessage());
						try {
							// On failure only the photo table is cleared; video rows from the last
							// successful fetch stay in place.
							dbUtils.deleteAll(TempCameraPhotoUrl.class);
						} catch (DbException e) {
							Log.e(TAG, "estep log: " + e.getMessage());
						}
					}
				});
		return;
	}

	/**
	 * 根据源代码，来查找里面的 图片地址 列表 +视频地址
	 * 
	 * @param htmlStr
	 *            源html代码
	 * @param urlStartWithStr
	 *            图片地址带什么开头 如:http://192.168.43.1:8089/
	 * @return CameraUrls 图片地址列表和视频地址列表
	 */
	public static CameraUrls getImgSrcList(String htmlStr,
			String urlStartWithStr) {
		CameraUrls cameraUrls = new CameraUrls();
		Pattern p_image;
		Matcher m_image;

		// Reluctant match from each href=" to the nearest .jpg" inside the same quotes, so an
		// earlier link (e.g. "../") is not taken in; the dot is unescaped, so any character
		// before "jpg" is accepted, and matching ignores case.
		p_image = Pattern.compile("href=\"([^\"]*?).jpg\"", Pattern.CASE_INSENSITIVE);
		// For href="DCIM/a.JPG", group 1 is DCIM/a and the stored URL is the prefix followed by
		// DCIM/a.jpg, so the extension always ends up lower case.
		m_image = p_image.matcher(htmlStr);
		while (m_image.find()) {
			String src = m_image.group(1);
			// Captured paths of 100 characters or more are dropped, for photos here and for videos
			// below.
			if (src.length() < 100) {
				String conStr = urlStartWithStr + src + ".jpg";
				TempCameraPhotoUrl tempPhotoUrl = new TempCameraPhotoUrl();
				tempPhotoUrl.setUrl(conStr);
				cameraUrls.cameraPhotoUrls.add(tempPhotoUrl);
			}
		}

		// Same scan for mp4 links; a page without matches leaves both lists empty rather than
		// null.
		p_image = Pattern.compile("href=\"([^\"]*?).mp4\"", Pattern.CASE_INSENSITIVE);
		m_image = p_image.matcher(htmlStr);
		while (m_image.find()) {
			String src = m_image.group(1);
			if (src.length() < 100) {
				String conStr = urlStartWithStr + src + ".mp4";
				TempCameraVideoUrl tempVideoUrl = new TempCameraVideoUrl();
				tempVideoUrl.setUrl(conStr);
				cameraUrls.cameraVideoUrls.add(tempVideoUrl);
			}
		}
		return cameraUrls;
	}

	public static void outLog(String lineStr) {
	}

	public static LatLng getMoveCameraLatLng() {
		try {
			// Reads GPS from one fixed file under external storage, not from a parameter.
			String filePath = Environment.getExternalStorageDirectory()
					+ "/cherry/test_gps.jpg";
			Log.d(TAG, "estep log: shdb:file path:" + filePath);
			ExifInterface exif = new ExifInterface(filePath);
			final String LATITUDE = "GPSLatitude";
			final String LONGITUDE = "GPSLongitude";
			String output_latitude = exif.getAttribute(LATITUDE);
			String output_longitude = exif.getAttribute(LONGITUDE);
			float[] output = new float[2];
			boolean gerLatLongFlag = exif.getLatLong(output);
			if (gerLatLongFlag) {
				Log.d(TAG, "estep log: shdb:output_latitude:" + output[0]);
				Log.d(TAG, "estep log: shdb:output_longitude:" + output[1]);

				// getLatLong fills index 0 with latitude and index 1 with longitude.
				return new LatLng(output[0], output[1]);
			} else {
				// A readable file without GPS tags yields (0, 0), while an IOException below
				// yields a different fixed coordinate.
				return EstepUtils.getDefaultLatLng();
			}
		} catch (IOException e) {
			e.printStackTrace();

			return new LatLng(-31.952854, 115.857342);
		}
	}

	private static LatLng getDefaultLatLng() {
		return new LatLng(0, 0);
	}

	public static LatLngResult getLatLngByPath(String filePath) {
		LatLngResult latLngResult = new LatLngResult();
		try {
			ExifInterface exif = new ExifInterface(filePath);
			float[] output = new float[2];
			// When getLatLong returns false or the file cannot be read, the result keeps its
			// defaults: flag false, both coordinates 0 and a null thumbnail.
			boolean getLatLngFlag = exif.getLatLong(output);
			if (getLatLngFlag) {
				latLngResult.latLngFlag = getLatLngFlag;
				latLngResult.latitude = output[0];
				latLngResult.longitude = output[1];
				// getThumbnail can return null when the image has no embedded thumbnail, so the
				// flag does not guarantee thumbnail bytes.
				latLngResult.thumbnail = exif.getThumbnail();
			}
		} catch (IOException e) {
			Log.e(TAG, "estep log: " + e.getMessage());
		}
		return latLngResult;
	}
	/**
	 * 取所有 mediaStore 里面的图片地址，经纬度生成图片列名显示。
	 */
	public static void loadImgLatLngGroup(Context mContext) {

		String[] locationPaths = EstepUtils.getMyMediaImages();
		DbUtils dbUtils = DbUtils.create(mContext);
		try {
			// Both tables are rebuilt from scratch on each call, so a failure midway leaves them
			// partly filled.
			dbUtils.deleteAll(ImgGroupInfo.class);
			dbUtils.deleteAll(ImgLatLngInfo.class);
			for (int j = 0; j < locationPaths.length; j++) {
				// Media-store paths with this URI prefix are mapped to the real external storage
				// path for ExifInterface; paths without the prefix pass through unchanged.
				String changePathStart = "file:///sdcard/cherry/";
				String oldStrStart = Environment.getExternalStorageDirectory()
						+ "/cherry/";
				LatLngResult latLngResult = EstepUtils
						.getLatLngByPath(locationPaths[j].replace(changePathStart,
								oldStrStart));
				if (latLngResult.latLngFlag) {
					
					ImgLatLngInfo imgLatLngInfo = new ImgLatLngInfo();
					imgLatLngInfo.setFloatLatitude(latLngResult.latitude);
					imgLatLngInfo.setFloatLongitude(latLngResult.longitude);
					imgLatLngInfo.setLatitude(latLngResult.latitude);
					imgLatLngInfo.setLongitude(latLngResult.longitude);
					imgLatLngInfo.setUrl(locationPaths[j]);
					dbUtils.save(imgLatLngInfo);

					// Grouping uses the exact String.valueOf text of the float coordinates, e.g.
					// two photos at 31.2304 and 121.4737 share one group, while 31.23041 starts a
					// new one.
					ImgGroupInfo imgGroupInfo = dbUtils
							.findFirst(Selector
									.from(ImgGroupInfo.class)
									.where(WhereBuilder.b("latitude", "=",
											String.valueOf(latLngResult.latitude))
											.and("longitude","=",String.valueOf(latLngResult.longitude))));
					if (imgGroupInfo != null) {
						// An existing group takes the latest photo's URL and thumbnail and has its
						// count raised by one, so a group of two photos ends with count 2 and the
						// second photo's image.
						imgGroupInfo.setGroupImgUrl(locationPaths[j]);
						imgGroupInfo.setThumbnail(latLngResult.thumbnail);
						imgGroupInfo.setGroupTotalNumber(imgGroupInfo
								.getGroupTotalNumber() + 1);
						dbUtils.update(imgGroupInfo);
					} else {
						ImgGroupInfo item = new ImgGroupInfo();
						item.setGroupImgUrl(locationPaths[j]);
						item.setLatitude(String.valueOf(latLngResult.latitude));
						item.setLongitude(String.valueOf(latLngResult.longitude));
						item.setGroupTotalNumber(1);
						item.setThumbnail(latLngResult.thumbnail);
						dbUtils.save(item);
					}
				}
			}
		} catch (DbException e) {
			Log.e(TAG, "estep log: " + e.getMessage());
		}finally{
			// Runs in every outcome, including a DbException or another exception, so
			// MapInfoService is always asked to stop once the loop ends.
			Intent stopIntent = new Intent(mContext, MapInfoService.class);
	        mContext.stopService(stopIntent);
			Log.i(TAG,"estep log: loadImgLatLngGroup complete");
		}
	}
	
	public static Bitmap Bytes2Bimap(byte[] b) {
		// An empty array gives null; a null array throws NullPointerException; bytes that cannot
		// be decoded also give null from BitmapFactory.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		else {
			return null;
		}
	}
	
	// 缩放图片
	public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
		// 获得图片的宽高 
		int width = bm.getWidth(); 
		int height = bm.getHeight(); 
		// 计算缩放比例 
		float scaleWidth = ((float) newWidth) / width; 
		float scaleHeight = ((float) newHeight) / height; 
		// 取得想要缩放的matrix参数 
		Matrix matrix = new Matrix(); 
		matrix.postScale(scaleWidth, scaleHeight); 
		// 得到新的图片 
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true); 
		return newbm; 
	}
}
