/*
 * Tests the connect screen's Wi-Fi search using PhoneWifi, which fakes the phone's scans and
 * joins. One camera network is joined at once, and several are listed so the user can pick one. An
 * empty scan leads to the no-camera screen. Help, back and a destroyed screen must stop the timed
 * search, so nothing opens later. The static helpers open the screen from Home, advance
 * main-looper time and pop the next started intent; the other connect tests reuse them.
 */
package cn.com.belnetra.client.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.HomeActivity;
import cn.com.belnetra.client.LoadActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class ConnectActivityTest {

	/**
	 * The capability string of a WPA2 network, as a scan result reports it.
	 */
	private static final String WPA = "[WPA2-PSK-CCMP][ESS]";

	/** The connect screen as Home's connect button opens it. */
	static ConnectActivity openFromHome() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.btn_extend_connect_your_camera).performClick();
		// Builds the connect screen from the intent Home started, so it gets the same extras Home
		// sets.
		return Robolectric.buildActivity(ConnectActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	static void idle(long ms) {
		// Runs the main-looper tasks that fall due within the given time, which is how the
		// search's delays are passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String opened(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Takes the next started intent off the queue and returns its class name, or null if
		// nothing was started.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void oneCameraIsJoinedWithTheDefaultPasswordAndLoadOpens() {
		// The camera accepts the default password, so the first attempt joins.
		PhoneWifi.cameraPwd = "00000000";
		PhoneWifi.scan("ESTEP_CAM_A", WPA);
		ConnectActivity connect = openFromHome();
		idle(2100);
		// WifiConfiguration keeps the SSID in quotes.
		assertEquals("\"ESTEP_CAM_A\"", PhoneWifi.added().get(0).SSID);
		assertEquals(LoadActivity.class.getName(), opened(connect));
		// After handing over to the load screen, the connect screen finishes itself.
		assertTrue(connect.isFinishing());
	}

	@Test
	public void severalAreListedAsShowWifiListKeepsThemAndATapJoinsOne() {
		PhoneWifi.cameraPwd = "00000000";
		PhoneWifi.scan("ESTEP_CAM_A", WPA, "HomeNet", WPA, "ESTEP_CAM_B", WPA);
		ConnectActivity connect = openFromHome();
		idle(2100);
		ListView list = connect.findViewById(R.id.lv_camera_list);
		// Only the two camera networks are listed; HomeNet is left out.
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is ESTEP_CAM_B, and tapping it joins that network.
		list.performItemClick(null, 1, 1);
		assertEquals("\"ESTEP_CAM_B\"", PhoneWifi.added().get(0).SSID);
		assertEquals(LoadActivity.class.getName(), opened(connect));
	}

	@Test
	public void noCameraOpensTheNoCameraScreenAfterTwentySeconds() {
		PhoneWifi.scan();
		ConnectActivity connect = openFromHome();
		// With an empty scan nothing opens by 21 s, and the no-camera screen opens by 22.5 s.
		idle(21000);
		assertNull(opened(connect));
		idle(1500);
		assertEquals(ConnectNoCameraActivity.class.getName(), opened(connect));
	}

	@Test
	public void backHelpAndAnEndedScreenStopTheSearch() {
		PhoneWifi.scan();
		ConnectActivity connect = openFromHome();
		assertEquals(connect.getString(R.string.bar_connect_camera),
				((TextView) connect.findViewById(R.id.title_bar_desc)).getText().toString());
		idle(500);
		connect.findViewById(R.id.title_bar_help).performClick();
		// Help opens the first help page. The later 30 s idle shows the search stopped: no screen
		// opens afterwards.
		assertEquals(ConnectHelpOneActivity.class.getName(), opened(connect));
		idle(30000);
		assertNull(opened(connect));

		connect = openFromHome();
		idle(5000);
		connect.findViewById(R.id.title_bar_left_back).performClick();
		// Back returns home and must also end the search.
		assertEquals(HomeActivity.class.getName(), opened(connect));
		idle(30000);
		assertNull(opened(connect));

		// a screen the system ends while it searches
		ActivityController<ConnectActivity> gone = Robolectric.buildActivity(ConnectActivity.class).setup();
		idle(5000);
		gone.pause().stop().destroy();
		idle(30000);
		assertNull(opened(gone.get()));
	}
}
