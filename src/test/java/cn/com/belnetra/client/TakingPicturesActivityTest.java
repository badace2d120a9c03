/*
 * Drives the picture page against a camera that streams and against a silenced camera that only
 * gets replies the test hands it. The tests cover shooting, burst, switching modes and recording,
 * and how reply strings set the remaining-count text, the recording icon and the battery text and
 * icon. They also cover the lost-stream dialog, the timeout on a mode switch, and stopping the
 * polling runnable when the page closes. The helpers at the end read a text view and the resource
 * id behind the battery icon.
 */
package cn.com.belnetra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belnetra.R;

import com.veltatec.remote.listener.ResponseListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.LibVLC;

import java.time.Duration;

import standin.CameraStandIn;

public class TakingPicturesActivityTest extends CameraTestBase {

	@Test
	public void takesPhotosSwitchesModeAndTogglesRecording() throws Exception {
		// The page the load step hands over to, with the camera already streaming.
		TakingPicturesActivity page = handOver();
		View shoot = page.findViewById(R.id.img_taking_pic_do);
		View progress = page.findViewById(R.id.pro_taking_pic_do);
		View recording = page.findViewById(R.id.img_dance_take_video);
		LibVLC player = LibVLC.getInstance();

		// A single tap shows the progress spinner and pauses playback. When the spinner hides, one
		// new .jpg exists and playback has resumed.
		shoot.performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertFalse(player.isPlaying());
		pump(0, () -> progress.getVisibility() == View.GONE);
		assertEquals(1, files(".jpg"));
		assertTrue(player.isPlaying());

		shoot.performLongClick(); // burst
		pump(0, () -> progress.getVisibility() == View.GONE);
		// The burst brings the .jpg count to two, and playback runs again afterwards.
		assertEquals(2, files(".jpg"));
		assertTrue(player.isPlaying());

		// Switching modes shows a progress dialog until the camera confirms. In video mode the
		// shutter has no long-press listener, because burst belongs to photo mode.
		page.findViewById(R.id.btn_taking_pic_camera_model_bg).performClick();
		assertTrue(page.progressDialog.isShowing());
		pump(0, () -> !page.progressDialog.isShowing());
		assertEquals("videomode", camera.settings.get("camera_working_mode"));
		assertFalse(shoot.hasOnLongClickListeners());

		// Starting a recording shows the recording icon at once.
		page.findViewById(R.id.btn_taking_pic_do_bg).performClick();
		assertEquals(View.VISIBLE, recording.getVisibility());
		// the camera's recording state shows the seconds recorded instead of the remaining count (498)
		pump(500, () -> text(page, R.id.tv_taking_pic_camera_info_remaining_number).matches("\\d"));
		assertEquals(View.VISIBLE, recording.getVisibility());
		// The settings button in the title bar is disabled while recording.
		assertFalse(page.findViewById(R.id.title_bar_setting).isClickable());

		// Stopping the recording leaves one .mp4. The remaining count then drops from 498 to 497,
		// and the shutter shows again.
		page.findViewById(R.id.btn_taking_pic_do_bg).performClick();
		pump(0, () -> files(".mp4") == 1);
		pump(500, () -> text(page, R.id.tv_taking_pic_camera_info_remaining_number).equals("497"));
		assertEquals(View.GONE, recording.getVisibility());
		assertEquals(View.VISIBLE, shoot.getVisibility());
	}

	@Test
	public void showsRemainingAndRecordingStateText() throws Exception {
		prefs().edit().putString("setting_camera_working", "photomode")
				.putString("setting_camera_storage_remaining", "12").commit();
		TakingPicturesActivity page = withoutCamera();
		ResponseListener camera = page.setResponseListener();
		assertEquals("12", text(page, R.id.tv_taking_pic_camera_info_remaining_number)); // short: shown as stored
		// A "photo:321" reply shows only the part after the colon.
		camera.onCommandReceived(reply("cmd_rsp_get_camera_storage_remaining", "photo:321"));
		assertEquals("321", text(page, R.id.tv_taking_pic_camera_info_remaining_number));
		// "full" has no count, so the last shown count (321) stays.
		camera.onCommandReceived(reply("cmd_rsp_get_camera_storage_remaining", "full"));
		assertEquals("321", text(page, R.id.tv_taking_pic_camera_info_remaining_number));

		camera.onCommandReceived(reply("cmd_rsp_get_camera_working_mode", "videomode"));
		// "true:42" means recording with 42 seconds done: the seconds replace the count, and the
		// recording icon shows.
		camera.onCommandReceived(reply("cmd_rsp_get_camera_video_recording_state", "true:42"));
		assertEquals("42", text(page, R.id.tv_taking_pic_camera_info_remaining_number));
		assertEquals(View.VISIBLE, page.findViewById(R.id.img_dance_take_video).getVisibility());
		camera.onCommandReceived(reply("cmd_rsp_get_camera_storage_remaining", "video:9"));
		assertEquals("42", text(page, R.id.tv_taking_pic_camera_info_remaining_number)); // recording owns it
		// "false" ends recording and hides the icon, and the next storage reply sets the count
		// again.
		camera.onCommandReceived(reply("cmd_rsp_get_camera_video_recording_state", "false"));
		assertEquals(View.GONE, page.findViewById(R.id.img_dance_take_video).getVisibility());
		camera.onCommandReceived(reply("cmd_rsp_get_camera_storage_remaining", "video:9"));
		assertEquals("9", text(page, R.id.tv_taking_pic_camera_info_remaining_number));
	}

	@Test
	public void showsBatteryInBandsAndKeepsTheIconForANonNumericLevel() throws Exception {
		// A stored level of "n/a" is still shown with "%", but it selects no icon, so the layout's
		// default icon stays.
		prefs().edit().putString("setting_camera_storage_remaining", "photo:5")
				.putString("setting_power_status", "n/a").commit();
		TakingPicturesActivity page = withoutCamera();
		assertEquals("n/a%", text(page, R.id.tv_taking_pic_camera_info_battery));
		assertEquals(R.drawable.taking_pic_battery_5_finally, battery(page)); // the layout's icon
		ResponseListener camera = page.setResponseListener();
		// Worked bands from the pairs: 100 is full; 80 to 99 is 4; 60 to 79 is 3; 40 is 2; 20 to
		// 39 is 1; 19 is empty.
		String[] levels = { "100", "99", "80", "79", "60", "40", "39", "20", "19" };
		int[] icons = { R.drawable.taking_pic_battery_5_finally, R.drawable.taking_pic_battery_4,
				R.drawable.taking_pic_battery_4, R.drawable.taking_pic_battery_3, R.drawable.taking_pic_battery_3,
				R.drawable.taking_pic_battery_2, R.drawable.taking_pic_battery_1, R.drawable.taking_pic_battery_1,
				R.drawable.taking_pic_battery_0_empty };
		for (int i = 0; i < levels.length; i++) {
			camera.onCommandReceived(reply("cmd_rsp_get_camera_power_status", levels[i]));
			assertEquals(levels[i] + "%", text(page, R.id.tv_taking_pic_camera_info_battery));
			// The level is the assertion message, so a failure names the band that broke.
			assertEquals(levels[i], icons[i], battery(page));
		}
	}

	@Test
	public void asksToStayWhenTheStreamEndsAndStayPlaysAgain() throws Exception {
		handOver();
		// Stopping the camera ends the stream, and the page must respond with the lost-connection
		// dialog.
		camera.stop();
		pump(0, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Lost Connection!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// A new camera serving the same media directory is started before Stay is pressed, so
		// playback has something to resume.
		camera = start(new CameraStandIn(camera.getMediaDir()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LibVLC player = LibVLC.getInstance();
		// The positive button is Stay; pressing it must restart playback.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pump(0, () -> player.isPlaying());
	}

	@Test
	public void givesUpWaitingForAModeReplyThatNeverComes() throws Exception {
		// A stored remaining count lets the page open in photo mode with a value to show.
		prefs().edit().putString("setting_camera_storage_remaining", "photo:5").commit();
		TakingPicturesActivity page = withoutCamera();
		page.findViewById(R.id.img_taking_pic_camera_model).performClick();
		assertTrue(page.progressDialog.isShowing());
		// Advances main-looper time by 16.5 s. No mode reply ever comes, so the page's wait has
		// run out by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16500));
		assertFalse(page.progressDialog.isShowing());
		// The timeout closes the dialog and shows the out-of-time message as a toast.
		assertEquals(page.getString(R.string.msg_progress_out_time), ShadowToast.getTextOfLatestToast());
		assertTrue(page.findViewById(R.id.img_taking_pic_do).hasOnLongClickListeners()); // still photo mode
	}

	@Test
	public void aFirstStartWithNoStoredCountOpensAndABurstReplyResumesThePreview() throws Exception {
		TakingPicturesActivity page = withoutCamera(); // photo mode, nothing stored yet
		// With nothing stored, the remaining-count text is empty.
		assertEquals("", text(page, R.id.tv_taking_pic_camera_info_remaining_number));
		View progress = page.findViewById(R.id.pro_taking_pic_do);
		page.findViewById(R.id.img_taking_pic_do).performLongClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The burst reply alone hides the spinner; no file check is needed.
		page.setResponseListener().onCommandReceived(reply("cmd_rsp_camera_takephoto_long_press", "IMG_0001.jpg"));
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void aPageThatIsGoneStopsPolling() throws Exception {
		TakingPicturesActivity page = withoutCamera();
		// The polling runnable is posted while the page is open, and closing the page must remove
		// it from the handler.
		assertTrue(page.handler.hasCallbacks(page.runnable));
		close(page);
		assertFalse(page.handler.hasCallbacks(page.runnable));
	}

	/** The picture page with a camera that never answers: only the replies a test hands it arrive. */
	TakingPicturesActivity withoutCamera() throws Exception {
		silenceCamera();
		return open(TakingPicturesActivity.class);
	}

	/**
	 * Reads a TextView's text as a plain String.
	 */
	static String text(TakingPicturesActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource id the battery icon was created from, as recorded by
	 * Robolectric's drawable shadow.
	 */
	static int battery(TakingPicturesActivity page) {
		ImageView icon = page.findViewById(R.id.img_taking_pic_camera_info_battery);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
