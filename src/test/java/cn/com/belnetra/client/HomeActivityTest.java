/*
 * Clicks each tile and button on the home screen and checks which screen it starts. Robolectric's
 * shadow keeps the intents the activity has started. Each check takes the next one off that queue,
 * so every click is judged only by what it started itself.
 */
package cn.com.belnetra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.belnetra.R;
import cn.com.belnetra.client.connect.ConnectActivity;
import cn.com.belnetra.client.media.CameraPhotoActivity;
import cn.com.belnetra.client.media.MyMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void tilesOpenTheirScreensAndTheExtraButtonsDoNothing() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// Each row pairs a view id with an index into screens: 0 is my media, 1 is the camera
		// photo screen, 2 is connect.
		int[][] opens = {
				{ R.id.img_home_my_media_def, 0 }, { R.id.img_home_my_media, 0 }, { R.id.tv_home_my_media, 0 },
				{ R.id.img_official_selection_def, 1 }, { R.id.img_home_official_selection, 1 },
				{ R.id.tv_home_official_selection, 1 }, { R.id.btn_extend_connect_your_camera, 2 } };
		Class<?>[] screens = { MyMediaActivity.class, CameraPhotoActivity.class, ConnectActivity.class };
		for (int[] tile : opens) {
			home.findViewById(tile[0]).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			// Only the target class name is compared; extras on the intent are not checked.
			assertEquals(screens[tile[1]].getName(), opened.getComponent().getClassName());
		}
		// A null next intent right after each click shows that this button started no screen.
		for (int id : new int[] { R.id.btn_extend_recommend, R.id.btn_extend_shopping, R.id.btn_extend_online_chat }) {
			home.findViewById(id).performClick();
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}
}
