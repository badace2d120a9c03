/*
 * Checks how the settings screen turns a camera reply into a stored preference. Each row hands one
 * reply straight to the screen's response listener, then reads back the preference key that reply
 * should write. A known value is stored with its display text, and any other value is stored as it
 * came.
 */
package cn.com.belnetra.client;

import static org.junit.Assert.assertEquals;

import cn.com.belnetra.client.setting.SettingMoreActivity;

import com.veltatec.remote.listener.ResponseListener;

import org.junit.Test;

public class CommandBaseActivityTest extends CameraTestBase {

	@Test
	public void storesTheShownTextOfAKnownValueTheRawValueOtherwiseAndClampsShotsAt20() throws Exception {
		silenceCamera();
		// The camera is silenced, so only the replies this loop hands over reach the listener.
		ResponseListener camera = open(SettingMoreActivity.class).setResponseListener();
		// Worked cases: "10" becomes "10 shots", "7" is not a listed count and stays "7", and "35"
		// is above the top count, so it is stored as "20 shots".
		String[][] cases = { // reply kind, camera value, key, stored text
				{ "cmd_rsp_get_picture_size", "8M", "setting_camera_picture_size", "8M (3264x2448)" },
				{ "cmd_rsp_get_picture_size", "16M", "setting_camera_picture_size", "16M" },
				{ "cmd_rsp_get_video_time_lapse_frame_interval", "30", "setting_video_time_lapse_frame_interval", "30 seconds" },
				{ "cmd_rsp_get_camera_continue_shot_number", "10", "setting_camera_shot_number", "10 shots" },
				{ "cmd_rsp_get_camera_continue_shot_number", "7", "setting_camera_shot_number", "7" },
				{ "cmd_rsp_get_camera_continue_shot_number", "35", "setting_camera_shot_number", "20 shots" },
				{ "cmd_rsp_get_camera_working_mode", "videomode", "setting_camera_working", "videomode" },
				{ "cmd_rsp_get_videorecord_audio", "off", "setting_video_record_audio", "off" } };
		for (String[] c : cases) {
			camera.onCommandReceived(reply(c[0], c[1]));
			// The camera value is the assertion message, so a failure names its row.
			assertEquals(c[1], c[3], prefs().getString(c[2], null));
		}
	}
}
