package cn.com.belnetra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.wifi.ScanResult;

import cn.com.belnetra.client.connect.PhoneWifi;
import cn.com.belnetra.entities.CameraWifiInfo;

import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EstepUtilsTest {

	private static ScanResult scanned(String ssid, String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.capabilities = capabilities;
		return result;
	}

	@Test
	public void theSavedPasswordIsUsedElseTheDefault() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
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
		assertTrue(EstepUtils.isCameraWifi(scanned("HomeNet", "[ESS]")));
		assertFalse(EstepUtils.isCameraWifi(scanned("ESTEP_CAM_B", "[WEP][IBSS]")));
		assertFalse(EstepUtils.isCameraWifi(scanned("", "[WPA2-PSK-CCMP][ESS]")));
	}

	@Test
	public void theJoinedNetworkIsKnownByItsNameWithoutQuotes() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(EstepUtils.isWifiConnectedByAppointName(app, "ESTEP_CAM_A"));
		PhoneWifi.join("\"ESTEP_CAM_A\"");
		assertTrue(EstepUtils.isWifiConnectedByAppointName(app, "ESTEP_CAM_A"));
		assertFalse(EstepUtils.isWifiConnectedByAppointName(app, "ESTEP_CAM_B"));
	}
}
