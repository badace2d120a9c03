package cn.com.belnetra.client.connect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.com.belnetra.client.CameraTestBase;
import cn.com.belnetra.client.TakingPicturesActivity;

import org.junit.Test;

public class ConnectCameraActivityTest extends CameraTestBase {

	@Test
	public void startsAClosedCameraAndHandsOverWhenPlaybackStarts() {
		camera.open = false;
		// what an earlier Load left; the picture page reads it (it has no check for a missing value)
		prefs().edit().putString("setting_camera_storage_remaining", "photo:500").commit();
		ConnectCameraActivity screen = open(ConnectCameraActivity.class);
		pump(100, () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertTrue(camera.open);
		next(screen, TakingPicturesActivity.class);
	}
}
