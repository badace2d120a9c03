/*
 * Writes two photos and one video straight into cherry/, opens My media from Home and checks two
 * things. The grid must list only the photos, ordered by name, as file URLs. Tapping the second
 * photo must open the pager with the whole list, the title "2/2", and the camera-only buttons
 * hidden.
 */
package cn.com.belnetra.client.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.HomeActivity;
import cn.com.belnetra.client.media.universalimageloader.ImagePagerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My media shows the photos in cherry/ and opens them in the pager. */
@RunWith(RobolectricTestRunner.class)
public class MyMediaActivityTest {

	@Test
	public void myMediaShowsThePhotosInCherryAndOpensThePager() throws Exception {
		File cherry = new File(Environment.getExternalStorageDirectory(), "cherry");
		cherry.mkdirs();
		// The files are written out of name order, and one photo has an upper-case .JPG extension.
		// The photo must still be listed, and the .mp4 must be left out.
		for (String name : new String[] { "IMG_0002.jpg", "IMG_0001.JPG", "VID_0001.mp4" }) {
			Files.write(new File(cherry, name).toPath(), name.getBytes());
		}
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.tv_home_my_media).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		MyMediaActivity myMedia = Robolectric.buildActivity(MyMediaActivity.class, intent).setup().get();

		GridView grid = (GridView) myMedia.findViewById(R.id.com_photo_grid_view);
		// IMG_0001.JPG comes before IMG_0002.jpg even though it was written second, so the grid is
		// sorted by name rather than by write order.
		String[] photos = { "file:///sdcard/cherry/IMG_0001.JPG", "file:///sdcard/cherry/IMG_0002.jpg" };
		// There is no wait here, unlike the camera grids: the local grid is already full once
		// setup returns.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(photos[0], grid.getAdapter().getItem(0));
		assertEquals(photos[1], grid.getAdapter().getItem(1));

		grid.performItemClick(null, 1, 1);
		intent = shadowOf(myMedia).getNextStartedActivity();
		// The pager receives the full photo list in this extra, not just the tapped photo.
		assertArrayEquals(photos, intent.getStringArrayExtra("lib.universalimageloader.IMAGES"));
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.title_bar_desc)).getText().toString());
		// For local photos both the download button and the play button are GONE. CameraMediaTest
		// uses both buttons on camera media.
		assertEquals(View.GONE, pager.findViewById(R.id.btn_camera_image_pager_download).getVisibility());
		assertEquals(View.GONE, pager.findViewById(R.id.btn_camera_image_pager_play).getVisibility());
	}
}
