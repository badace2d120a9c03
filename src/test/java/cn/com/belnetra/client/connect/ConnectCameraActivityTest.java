/*
 * Checks that the camera connect screen opens a closed camera and moves on to the picture page
 * once playback starts.
 */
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
		ConnectCameraActivity screen = open(ConnectCameraActivity.class);
		// Peeks without taking the intent off the queue, so next can still read it.
		pump(100, () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertTrue(camera.open);
		next(screen, TakingPicturesActivity.class);
	}
}
