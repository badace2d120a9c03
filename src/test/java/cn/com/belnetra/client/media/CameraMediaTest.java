/*
 * Serves two photos and two videos from a temporary directory through CameraStandIn, then drives
 * the camera photo and video screens, the image pager and the Download tab. Each test gets a fresh
 * camera and a fresh static DownloadManager from setUp, before HomeActivity is set up. The helpers
 * share one pattern: open builds a screen and waits for its grid, tap clicks a grid item and
 * builds the pager it starts, grid polls until the adapter holds the expected count, and next
 * checks which activity was started and builds it.
 */
package cn.com.belnetra.client.media;

import static cn.com.belnetra.common.MediaFixtures.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.HomeActivity;
import cn.com.belnetra.client.media.universalimageloader.ImagePagerActivity;
import cn.com.belnetra.constant.CameraConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.xutils.download.DownloadInfo;
import lib.xutils.download.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CameraStandIn;

/** The camera's photos and videos, the pager, the Download tab. */
@RunWith(RobolectricTestRunner.class)
public class CameraMediaTest {
	/**
	 * Every grid entry and every play URL is this prefix followed by the file name.
	 */
	private static final String URL = CameraConstants.CAMERA_MEIDA_URL;

	private CameraStandIn camera;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		File media = Files.createTempDirectory("camera").toFile();
		for (String name : new String[] { "IMG_0001.jpg", "IMG_0002.jpg", "VID_0001.mp4", "VID_0002.mp4" }) {
			// Each file's content is its own name. This lets a download be checked by length and
			// bytes against the name alone.
			Files.write(new File(media, name).toPath(), name.getBytes());
		}
		camera = new CameraStandIn(media);
		camera.start();
		// The app's one DownloadManager lives as long as its process: a new one for this test.
		Field manager = DownloadService.class.getDeclaredField("downloadManager");
		manager.setAccessible(true);
		// The target is null because the field is static.
		manager.set(null, null);
		home = Robolectric.setupActivity(HomeActivity.class); // initialises the image loader
	}

	@After
	public void tearDown() {
		camera.stop();
	}

	@Test
	public void photoScreenShowsTheCameraPhotosOnFirstVisitAndTheVideoTabItsVideos() throws Exception {
		home.findViewById(R.id.tv_home_official_selection).performClick();
		CameraPhotoActivity photos = next(home, CameraPhotoActivity.class);
		// Only the two .jpg files appear here; the .mp4 files belong to the video tab.
		assertEquals(Arrays.asList(URL + "IMG_0001.jpg", URL + "IMG_0002.jpg"), grid(photos, 2));

		photos.findViewById(R.id.group_btn_camera_media_video).performClick();
		CameraVideoActivity videos = next(photos, CameraVideoActivity.class);
		assertEquals(Arrays.asList(URL + "VID_0001.mp4", URL + "VID_0002.mp4"), grid(videos, 2));
	}

	@Test
	public void pagerPagesWithTitleDownloadsIntoCherryAndPlaysTheVideo() throws Exception {
		// Tapping position 1 opens the pager on the second item, so the title shows "2/2", that
		// is, position plus one over the item count.
		ImagePagerActivity pager = tap(open(CameraVideoActivity.class), 1);
		TextView title = (TextView) pager.findViewById(R.id.title_bar_desc);
		assertEquals("2/2", title.getText().toString());
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
		// The title is read right after setCurrentItem with no wait, so the pager has to update it
		// synchronously.
		assertEquals("1/2", title.getText().toString());

		pager.findViewById(R.id.btn_camera_image_pager_download).performClick();
		final File file = new File(Environment.getExternalStorageDirectory(), "cherry/VID_0001.mp4");
		// The download runs off the test thread, so this polls until the file reaches
		// "VID_0001.mp4".length(), which is 12 bytes.
		waitFor(() -> file.length() == "VID_0001.mp4".length());
		assertArrayEquals("VID_0001.mp4".getBytes(), Files.readAllBytes(file.toPath()));

		pager.findViewById(R.id.btn_camera_image_pager_play).performClick();
		// Play is checked only through the started intent: ACTION_VIEW with the camera URL and the
		// video/mp4 type.
		Intent play = shadowOf(pager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(URL + "VID_0001.mp4", play.getDataString());
		assertEquals("video/mp4", play.getType());
	}

	@Test
	public void downloadTabListsTheDownloadsWithTheirState() throws Exception {
		PhotoBaseActivity photos = open(CameraPhotoActivity.class);
		ImagePagerActivity pager = tap(photos, 0);
		pager.findViewById(R.id.btn_camera_image_pager_download).performClick();
		waitFor(() -> states().equals(Arrays.asList("SUCCESS")));
		// The camera goes away before the second download.
		camera.stop();
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
		// This second download comes from a stopped camera, so it ends as FAILURE. The list keeps
		// the order of the requests, which gives SUCCESS and then FAILURE.
		pager.findViewById(R.id.btn_camera_image_pager_download).performClick();
		waitFor(() -> states().equals(Arrays.asList("SUCCESS", "FAILURE")));

		photos.findViewById(R.id.group_btn_camera_media_download).performClick();
		CameraDownloadActivity downloads = next(photos, CameraDownloadActivity.class);
		ListView list = (ListView) downloads.findViewById(R.id.download_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter build every row fresh. That way each
			// row can be read without the ListView laying it out.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.download_label)).getText() + " "
					+ ((TextView) row.findViewById(R.id.download_state)).getText());
		}
		// The label is the bare file name, not the URL.
		assertEquals(Arrays.asList("IMG_0001.jpg SUCCESS", "IMG_0002.jpg FAILURE"), rows);
	}

	/**
	 * Returns the state strings of the manager's downloads in list order. It is used inside
	 * waitFor lambdas, which cannot throw checked exceptions, so any exception from the manager is
	 * rethrown as an AssertionError.
	 */
	private List<String> states() {
		List<String> states = new ArrayList<String>();
		try {
			for (DownloadInfo info : DownloadService.getDownloadManager(home).getDownloadInfoList()) {
				states.add(info.getState());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return states;
	}

	/** Opens the screen with the intent its tab sends and waits for its grid. */
	private PhotoBaseActivity open(Class<? extends PhotoBaseActivity> screen) throws Exception {
		PhotoBaseActivity photos = Robolectric.buildActivity(screen, new Intent(home, screen)).setup().get();
		// The returned list is thrown away; this call is made only for its wait.
		grid(photos, 2);
		return photos;
	}

	private static ImagePagerActivity tap(Activity photos, int position) {
		GridView grid = (GridView) photos.findViewById(R.id.com_photo_grid_view);
		// Passes a null view and uses the position as the id; this fires the grid's item click
		// listener.
		grid.performItemClick(null, position, position);
		return next(photos, ImagePagerActivity.class);
	}

	/** The grid's URLs once it shows count items (it is shown again 2 s after the first visit). */
	private static List<String> grid(Activity screen, int count) throws Exception {
		final GridView grid = (GridView) screen.findViewById(R.id.com_photo_grid_view);
		// MediaFixtures.waitFor returns silently after 5 s. If the count never arrives, the
		// caller's assertion on the returned list is what fails.
		waitFor(() -> grid.getAdapter().getCount() == count);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each adapter item is expected to be a URL String.
			urls.add((String) grid.getAdapter().getItem(i));
		}
		return urls;
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If a different screen was started, this fails and names the class that was actually
		// started.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
