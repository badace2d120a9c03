/*
 * Puts two GPS-tagged photos in cherry/, lets HomeActivity start MapInfoService and drives that
 * service to the end, then walks from Home through My media to LocationActivity and reads the
 * map's markers. The order matters: the service has to store its photo groups before
 * LocationActivity is built, because the screen is only checked once, at setup. Each hop between
 * screens takes the intent the last screen started and builds the next activity from it.
 */
package cn.com.belnetra.client.map;

import static cn.com.belnetra.common.MediaFixtures.exifPhoto;
import static cn.com.belnetra.common.MediaFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.belnetra.R;
import cn.com.belnetra.client.HomeActivity;
import cn.com.belnetra.client.media.MyMediaActivity;
import cn.com.belnetra.service.MapInfoService;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MapInfoService groups the photos in cherry/ by GPS; the map shows a marker per group. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

	@Test
	public void mapShowsAMarkerPerPhotoGroupPlusTheThreeFixedOnes() throws Exception {
		// EXIF GPS values are degrees, minutes and seconds, so 31 + 12/60 gives 31.2 north and 121
		// + 30/60 gives 121.5 east. The second photo gives 22 + 15/60 = 22.25 and 114 + 9/60 =
		// 114.15. These are the first two expected markers.
		exifPhoto("IMG_0001.jpg", "31/1,12/1,0/1", "121/1,30/1,0/1");
		exifPhoto("IMG_0002.jpg", "22/1,15/1,0/1", "114/1,9/1,0/1");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// Robolectric records the service start instead of running it. The test checks that the
		// intent targets MapInfoService and then runs the service itself with that same intent.
		Intent service = shadowOf(home).getNextStartedService();
		assertEquals(MapInfoService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(MapInfoService.class, service).create().startCommand(0, 1);
		// The service stops itself when the groups are stored.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);

		home.findViewById(R.id.tv_home_my_media).performClick();
		MyMediaActivity myMedia = Robolectric.buildActivity(MyMediaActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		myMedia.findViewById(R.id.group_btn_my_media_location).performClick();
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class,
				shadowOf(myMedia).getNextStartedActivity()).setup().get();

		GoogleMap map = ((SupportMapFragment) location.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		// The markers are read from GoogleMap's private "markers" field by reflection. If that
		// field is missing, getDeclaredField throws and the test fails.
		Field field = GoogleMap.class.getDeclaredField("markers");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<Marker> markers = (List<Marker>) field.get(map);
		// The two photo groups come first, then three fixed positions. Those three share one
		// longitude and each sits one degree of latitude further north than the one before.
		double[][] expected = { { 31.2, 121.5 }, { 22.25, 114.15 }, { -31.952854, 115.857342 },
				{ -30.952854, 115.857342 }, { -29.952854, 115.857342 } };
		assertEquals(expected.length, markers.size());
		for (int i = 0; i < expected.length; i++) {
			// The 1e-4 tolerance absorbs the floating-point error from turning EXIF rationals into
			// degrees.
			assertEquals(expected[i][0], markers.get(i).getPosition().latitude, 1e-4);
			assertEquals(expected[i][1], markers.get(i).getPosition().longitude, 1e-4);
		}
	}
}
