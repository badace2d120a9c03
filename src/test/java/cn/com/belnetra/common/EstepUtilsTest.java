/*
 * Calls EstepUtils statics directly against the app's DbUtils database and cherry/ photos. The
 * tests cover: password lookup with a default, which scan results count as camera Wi-Fi, matching
 * the joined network by name, parsing an HTML listing into photo and video URLs, grouping photos
 * by GPS, and clearing a stored photo list when the camera cannot be reached.
 */
package cn.com.belnetra.common;

import static cn.com.belnetra.common.MediaFixtures.exifPhoto;
import static cn.com.belnetra.common.MediaFixtures.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import cn.com.belnetra.client.connect.PhoneWifi;
import cn.com.belnetra.entities.CameraWifiInfo;
import cn.com.belnetra.entities.ImgGroupInfo;
import cn.com.belnetra.entities.TempCameraPhotoUrl;
import cn.com.belnetra.entities.TempCameraVideoUrl;
import com.lidroid.xutils.DbUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the connect, media and map screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class EstepUtilsTest {

	private static ScanResult scanned(String ssid, String capabilities) {
		// Only SSID and capabilities are set; every other field keeps its default.
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.capabilities = capabilities;
		return result;
	}

	@Test
	public void theSavedPasswordIsUsedElseTheDefault() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With no saved row the default is returned. After saving a row for A, B still gets the
		// default, so the lookup goes by name.
		assertEquals("00000000", EstepUtils.getCameraWifiPwd(app, "ESTEP_CAM_A"));
		CameraWifiInfo info = new CameraWifiInfo();
		info.setName("ESTEP_CAM_A");
		info.setPwd("secret99");
		DbUtils.create(app).save(info);
		assertEquals("secret99", EstepUtils.getCameraWifiPwd(app, "ESTEP_CAM_A"));
		assertEquals("00000000", EstepUtils.getCameraWifiPwd(app, "ESTEP_CAM_B"));
	}

	@Test
	public void infrastructureNetworksWithANameCountAndAdHocOnesDoNot() {
		assertTrue(EstepUtils.isCameraWifi(scanned("ESTEP_CAM_A", "[WPA2-PSK-CCMP][ESS]")));
		// The name is not checked. Any non-empty SSID with [ESS] counts, while [IBSS] (ad hoc) and
		// an empty SSID do not.
		assertTrue(EstepUtils.isCameraWifi(scanned("HomeNet", "[ESS]")));
		assertFalse(EstepUtils.isCameraWifi(scanned("ESTEP_CAM_B", "[WEP][IBSS]")));
		assertFalse(EstepUtils.isCameraWifi(scanned("", "[WPA2-PSK-CCMP][ESS]")));
	}

	@Test
	public void theJoinedNetworkIsKnownByItsNameWithoutQuotes() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(EstepUtils.isWifiConnectedByAppointName(app, "ESTEP_CAM_A"));
		// The network is joined with its SSID in quotes, the form Android reports. The check
		// compares the name without the quotes.
		PhoneWifi.join("\"ESTEP_CAM_A\"");
		assertTrue(EstepUtils.isWifiConnectedByAppointName(app, "ESTEP_CAM_A"));
		assertFalse(EstepUtils.isWifiConnectedByAppointName(app, "ESTEP_CAM_B"));
	}

	@Test
	public void imgSrcListTakesJpgAndMp4LinksInAnyCaseUnder100Characters() {
		// This builds 99 letters 'a': the char array starts as all '\0' and replace turns every
		// one into 'a'. A 99-character name before the extension is kept. The same name plus "b"
		// makes 100 characters and is dropped, whether it ends in .jpg or .mp4.
		String n99 = new String(new char[99]).replace('\0', 'a');
		String page = "<a href=\"../\">Parent</a> <a href=\"IMG_0001.jpg\">IMG_0001.jpg</a><br>\n"
				+ "<A HREF=\"DCIM/IMG_0002.JPG\">x</A>\n"
				+ "<a href=\"VID_0001.mp4\">x</a>\n"
				+ "<a href=\"VID_0002.MP4\">x</a>\n"
				+ "<a href=\"" + n99 + ".jpg\">x</a>\n"
				+ "<a href=\"" + n99 + "b.jpg\">x</a>\n"
				+ "<a href=\"" + n99 + "b.mp4\">x</a>\n"
				+ "<a href=\"notes.txt\">x</a>\n";
		// The base is put in front of each href as it stands, so the DCIM/ subpath is kept.
		CameraUrls urls = EstepUtils.getImgSrcList(page, "http://h:8089/");
		List<String> photos = new ArrayList<String>();
		for (TempCameraPhotoUrl url : urls.cameraPhotoUrls) {
			photos.add(url.getUrl());
		}
		List<String> videos = new ArrayList<String>();
		for (TempCameraVideoUrl url : urls.cameraVideoUrls) {
			videos.add(url.getUrl());
		}
		// "../" and notes.txt are dropped. Tags, attributes and extensions match in any case, but
		// upper-case .JPG and .MP4 come out lower-cased, for example DCIM/IMG_0002.jpg. Results
		// follow document order.
		assertEquals(Arrays.asList("http://h:8089/IMG_0001.jpg", "http://h:8089/DCIM/IMG_0002.jpg",
				"http://h:8089/" + n99 + ".jpg"), photos);
		assertEquals(Arrays.asList("http://h:8089/VID_0001.mp4", "http://h:8089/VID_0002.mp4"), videos);
	}

	@Test
	public void photosAreGroupedByTheirGpsPositionAndPhotosWithoutGpsLeftOut() throws Exception {
		exifPhoto("IMG_0001.jpg", "31/1,12/1,0/1", "121/1,30/1,0/1");
		exifPhoto("IMG_0002.jpg", "22/1,15/1,0/1", "114/1,9/1,0/1");
		// IMG_0003 has the same position as IMG_0001, so the two form one group of 2. IMG_0004 has
		// no GPS and is left out.
		exifPhoto("IMG_0003.jpg", "31/1,12/1,0/1", "121/1,30/1,0/1");
		exifPhoto("IMG_0004.jpg", null, null);
		Context context = RuntimeEnvironment.getApplication();
		EstepUtils.loadImgLatLngGroup(context);
		EstepUtils.loadImgLatLngGroup(context); // each run starts again from the photos

		List<ImgGroupInfo> groups = DbUtils.create(context).findAll(ImgGroupInfo.class);
		// There are still two groups after two runs, not four, so each run replaces the stored
		// groups instead of adding to them.
		assertEquals(2, groups.size());
		// The coordinates are stored as decimal-degree strings: 31 + 12/60 gives "31.2" and 121 +
		// 30/60 gives "121.5".
		assertEquals("31.2", groups.get(0).getLatitude());
		assertEquals("121.5", groups.get(0).getLongitude());
		assertEquals(2, groups.get(0).getGroupTotalNumber());
		assertEquals("22.25", groups.get(1).getLatitude());
		assertEquals("114.15", groups.get(1).getLongitude());
		assertEquals(1, groups.get(1).getGroupTotalNumber());
		// exifPhoto embeds an EXIF thumbnail, so every group has one to take.
		assertNotNull(groups.get(0).getThumbnail());
	}

	@Test
	public void cameraThatCannotBeReachedLeavesNoPhotoList() throws Exception {
		// No camera listens on 127.0.0.1:8089; a list from an earlier visit is in the database.
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		TempCameraPhotoUrl old = new TempCameraPhotoUrl();
		old.setUrl("http://127.0.0.1:8089/IMG_0001.jpg");
		db.save(old);
		// The first call returns the stored list at once. The database only empties later, after
		// the failed fetch.
		assertArrayEquals(new String[] { old.getUrl() }, EstepUtils.getCameraPhotoPaths(db));
		// waitFor does not fail on timeout; the check on the line below is what fails.
		waitFor(() -> {
			try {
				return db.findAll(TempCameraPhotoUrl.class).isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(0, EstepUtils.getCameraPhotoPaths(db).length);
	}
}
