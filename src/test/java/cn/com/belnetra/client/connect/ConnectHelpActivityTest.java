/*
 * Tests the two connect help pages. A left swipe moves forward and a right swipe moves back, each
 * only where that move has a page; next and close buttons leave for the other page or the connect
 * screen. The swipe helper sends a quick down, move and up sequence at a fixed height.
 */
package cn.com.belnetra.client.connect;

import static cn.com.belnetra.client.connect.ConnectActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.com.belnetra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectHelpActivityTest {

	/** A quick horizontal finger swipe across the page, below its texts. */
	private static void swipe(Activity page, float fromX, float toX) {
		// All three events share one down time and are 20 ms apart, so they form one quick
		// gesture.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	@Test
	public void swipesNextAndCloseMoveBetweenThePages() {
		ConnectHelpOneActivity one = Robolectric.setupActivity(ConnectHelpOneActivity.class);
		// A right swipe on the first page has no earlier page, so nothing opens. A left swipe (300
		// to 50) opens page two.
		swipe(one, 100, 300);
		assertNull(opened(one));
		swipe(one, 300, 50);
		assertEquals(ConnectHelpTwoActivity.class.getName(), opened(one));

		ConnectHelpTwoActivity two = Robolectric.setupActivity(ConnectHelpTwoActivity.class);
		// On page two a left swipe opens nothing, and a right swipe goes back to page one.
		swipe(two, 300, 50);
		assertNull(opened(two));
		swipe(two, 50, 300);
		assertEquals(ConnectHelpOneActivity.class.getName(), opened(two));

		// Each button is tried on a newly set-up page, so every check reads only that click's
		// intent.
		one = Robolectric.setupActivity(ConnectHelpOneActivity.class);
		one.findViewById(R.id.connect_help_next).performClick();
		assertEquals(ConnectHelpTwoActivity.class.getName(), opened(one));
		one = Robolectric.setupActivity(ConnectHelpOneActivity.class);
		one.findViewById(R.id.title_close).performClick();
		assertEquals(ConnectActivity.class.getName(), opened(one));

		two = Robolectric.setupActivity(ConnectHelpTwoActivity.class);
		// Next on the last page returns to the connect screen, as close does.
		two.findViewById(R.id.connect_help_next).performClick();
		assertEquals(ConnectActivity.class.getName(), opened(two));
		two = Robolectric.setupActivity(ConnectHelpTwoActivity.class);
		two.findViewById(R.id.title_close).performClick();
		assertEquals(ConnectActivity.class.getName(), opened(two));
		// Close also finishes page two.
		assertEquals(true, two.isFinishing());
	}
}
