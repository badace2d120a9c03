/*
 * Checks SettingActivity against the camera through CameraTestBase's helpers. The first test
 * checks four things: the page shows values already stored in preferences, a toggle sends the new
 * value to the camera, the stored preference follows the camera's reply, and a row opens
 * SettingMoreActivity titled with that setting. The second test leaves the page while the stream
 * never starts and checks that nothing appears afterwards.
 */
package cn.com.belnetra.client.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.belnetra.R;
import cn.com.belnetra.client.CameraTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SettingActivityTest extends CameraTestBase {

	@Test
	public void togglesSendSetThenGetAndARowOpensItsOptionList() {
		// Preference keys start with "setting_", while the camera's keys differ (for example
		// camera_timestamp_setting for the timestamp). The page has to map between the two sets of
		// names.
		prefs().edit().putString("setting_camera_picture_size", "12M (4000x3000)")
				.putString("setting_photo_timestamp_setting", "off").putString("setting_video_hd_recording", "Off").commit();
		// The camera holds "on" while the preference says "Off". When the preference later becomes
		// "On", that shows the page read the value back from the camera.
		camera.settings.put("video_hd_recording_mode", "on");
		SettingActivity page = open(SettingActivity.class);
		assertEquals("12M (4000x3000)", ((TextView) page.findViewById(R.id.tv_setting_camera_picture_size)).getText().toString());
		ToggleButton timestamp = page.findViewById(R.id.sw_setting_photo_timestamp_setting);
		// The toggle starts unchecked because the stored preference is "off".
		assertTrue(!timestamp.isChecked());

		timestamp.performClick();
		pump(0, () -> "on".equals(prefs().getString("setting_photo_timestamp_setting", null))); // the get's reply
		// Once the reply has been stored, the camera has to hold the value the toggle sent.
		assertEquals("on", camera.settings.get("camera_timestamp_setting"));

		page.findViewById(R.id.table_row_setting_video_hd_recording).performClick();
		pump(0, () -> "On".equals(prefs().getString("setting_video_hd_recording", null))); // asked the HD setting
		SettingMoreActivity more = next(page, SettingMoreActivity.class);
		assertEquals(page.getString(R.string.setting_video_hd_recording),
				((TextView) more.findViewById(R.id.title_bar_desc)).getText().toString());
	}

	@Test
	public void aPageLeftWhileWaitingForTheStreamShowsNothingLater() throws Exception {
		silenceCamera(); // the stream never starts
		SettingActivity page = open(SettingActivity.class);
		page.findViewById(R.id.title_bar_left_back).performClick();
		// Pressing back while the stream is still pending shows the progress dialog instead of
		// leaving the page.
		assertTrue(page.progressDialog.isShowing());
		close(page);
		assertFalse(page.progressDialog.isShowing());
		// This advances the main looper by 20 s, long enough that any delayed failure dialog or
		// timeout toast would already have fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertSame(page.progressDialog, ShadowAlertDialog.getLatestAlertDialog()); // no "Connection Failed"
		assertNull(ShadowToast.getLatestToast()); // no progress timeout
	}
}
