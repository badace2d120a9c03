/*
 * Covers the load screen as the step between joining the camera and the picture page. In the first
 * test the camera starts closed and has a picture size set; the load screen must open the camera,
 * copy its settings into shared preferences in their display form, and hand over once playback
 * runs. In the second test the camera is silenced, and the screen must end on a Connection Failed
 * dialog without starting another screen.
 */
package cn.com.belnetra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoadActivityTest extends CameraTestBase {

	@Test
	public void storesTheCameraSettingsOpensItAndHandsOverWhenPlaybackStarts() {
		// The camera starts closed, so reaching the picture page proves the load step opened it.
		camera.open = false;
		camera.settings.put("picture_size", "5M");
		handOver();
		assertTrue(camera.open);
		SharedPreferences sp = prefs();
		assertEquals("photomode", sp.getString("setting_camera_working", null));
		// "5M" is stored as its display text, not as the raw value set on the camera.
		assertEquals("5M (2592x1944)", sp.getString("setting_camera_picture_size", null));
		assertEquals("1080p 30fps", sp.getString("setting_video_quality", null));
		assertEquals("3 shots", sp.getString("setting_camera_shot_number", null));
		assertEquals("Off", sp.getString("setting_video_hd_recording", null));
		assertEquals("off", sp.getString("setting_photo_timestamp_setting", null));
		assertEquals("on", sp.getString("setting_video_record_audio", null));
		assertEquals("80", sp.getString("setting_power_status", null));
		// The remaining count is stored raw, with its "photo:" prefix kept.
		assertEquals("photo:500", sp.getString("setting_camera_storage_remaining", null));
	}

	@Test
	public void showsConnectionFailedWhenPlaybackNeverStarts() throws Exception {
		silenceCamera(); // it never says it is open, so the stream is never started
		LoadActivity load = open(LoadActivity.class);
		// Waits until the latest dialog carries the failure title; any earlier dialog does not
		// satisfy the condition.
		pump(250, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Connection Failed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Check the Wi-Fi Connection", shadowOf(dialog).getMessage());
		// Failing to connect must not move on to any screen.
		assertNull(shadowOf(load).getNextStartedActivity());
	}
}
