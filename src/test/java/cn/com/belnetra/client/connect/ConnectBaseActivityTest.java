/*
 * Follows the password path of the connect screen when the camera rejects the default password.
 * The first attempt uses the default. Each password typed into the dialog is saved to the xUtils
 * database row for that network and tried as a new network configuration. On the third typed
 * failure, a "network may changed" dialog appears instead of another attempt, and its negative
 * button goes home. An empty password is saved and tried like any other, and then the dialog opens
 * again.
 */
package cn.com.belnetra.client.connect;

import static cn.com.belnetra.client.connect.ConnectActivityTest.idle;
import static cn.com.belnetra.client.connect.ConnectActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.wifi.WifiConfiguration;
import android.widget.EditText;

import cn.com.belnetra.R;
import cn.com.belnetra.client.HomeActivity;
import cn.com.belnetra.entities.CameraWifiInfo;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class ConnectBaseActivityTest {

	/** Types a password into the open password dialog and presses OK; returns that dialog. */
	private static AlertDialog typePassword(String pwd) {
		// Assumes the latest dialog is the password prompt and requires it to be showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.edtTxt_connect_dialog_wifi_pwd)).setText(pwd);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that OK posted, so the save and the join attempt are done before
		// returning.
		idle(0);
		return dialog;
	}

	private static List<CameraWifiInfo> saved(String name) throws Exception {
		// Reads the CameraWifiInfo rows stored under that network name in the application's xUtils
		// database.
		return DbUtils.create(RuntimeEnvironment.getApplication())
				.findAll(Selector.from(CameraWifiInfo.class).where(WhereBuilder.b("name", "=", name)));
	}

	private static String lastKeyTried() {
		List<WifiConfiguration> added = PhoneWifi.added();
		// Key of the most recently added network, quoted as WifiConfiguration stores it.
		return added.get(added.size() - 1).preSharedKey;
	}

	@Test
	public void passwordIsSavedThenUpdatedAndRetriedAndTheThirdFailureGoesHome() throws Exception {
		// The camera accepts only this password, so every password the test types is rejected.
		PhoneWifi.cameraPwd = "secret99";
		PhoneWifi.scan("ESTEP_CAM_A", "[WPA2-PSK-CCMP][ESS]");
		ConnectActivity connect = ConnectActivityTest.openFromHome();
		idle(2100);
		// The first attempt uses the default key without asking the user.
		assertEquals("\"00000000\"", lastKeyTried());

		typePassword("wrong111");
		assertEquals("wrong111", saved("ESTEP_CAM_A").get(0).getPwd());
		assertEquals("\"wrong111\"", lastKeyTried());

		// A second password updates the same row rather than adding one. That makes three networks
		// tried: the default plus two typed passwords.
		typePassword("wrong222");
		List<CameraWifiInfo> rows = saved("ESTEP_CAM_A");
		assertEquals(1, rows.size());
		assertEquals("wrong222", rows.get(0).getPwd());
		assertEquals("\"wrong222\"", lastKeyTried());
		assertEquals(3, PhoneWifi.added().size());

		// The third typed password is not tried, so no fourth network is added. A dialog saying
		// the network may have changed appears instead.
		typePassword("wrong333");
		AlertDialog changed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("network may changed", shadowOf(changed).getTitle().toString());
		assertEquals(3, PhoneWifi.added().size());
		assertNull(opened(connect));
		// The negative button goes home and finishes the connect screen.
		changed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(HomeActivity.class.getName(), opened(connect));
		assertTrue(connect.isFinishing());
	}

	@Test
	public void anEmptyPasswordIsSavedAndTriedAndThePasswordIsAskedAgain() throws Exception {
		PhoneWifi.cameraPwd = "secret99";
		PhoneWifi.scan("ESTEP_CAM_A", "[WPA2-PSK-CCMP][ESS]");
		ConnectActivity connect = ConnectActivityTest.openFromHome();
		idle(2100);
		// An empty password is saved as "" and tried as a quoted empty key.
		AlertDialog first = typePassword("");
		assertEquals("", saved("ESTEP_CAM_A").get(0).getPwd());
		assertEquals("\"\"", lastKeyTried());
		// A new password dialog follows, and the screen neither moves on nor finishes.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, again);
		assertTrue(again.isShowing());
		assertNull(opened(connect));
		assertFalse(connect.isFinishing());
	}
}
