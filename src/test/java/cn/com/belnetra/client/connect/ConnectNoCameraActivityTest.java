/*
 * Tests the screen shown when no camera is found. Forgot password opens a help dialog mentioning
 * the default password, and that dialog can be closed without leaving. Find again and back home
 * each start their screen and finish this one.
 */
package cn.com.belnetra.client.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectNoCameraActivityTest {

	@Test
	public void forgotPasswordHelpsFindAgainSearchesAndBackHomeGoesHome() {
		ConnectNoCameraActivity noCamera = Robolectric.setupActivity(ConnectNoCameraActivity.class);
		noCamera.findViewById(R.id.tv_no_camera_forgot_pwd).performClick();
		AlertDialog forgot = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(forgot.isShowing());
		// The usage text is the first child of the dialog's usage group.
		TextView usage = (TextView) ((android.view.ViewGroup) forgot.findViewById(R.id.dialog_forgot_pwd_usage)).getChildAt(0);
		assertTrue(usage.getText().toString().contains("00000000"));
		forgot.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dismiss is posted, so the main looper is run before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(forgot.isShowing());
		// Closing the help dialog leaves the screen open.
		assertFalse(noCamera.isFinishing());

		// Find again restarts the search on the connect screen and finishes this screen.
		noCamera.findViewById(R.id.btn_no_camera_find_again).performClick();
		assertEquals(ConnectActivity.class.getName(), ConnectActivityTest.opened(noCamera));
		assertTrue(noCamera.isFinishing());

		// A new screen is set up, since the previous one is finishing.
		noCamera = Robolectric.setupActivity(ConnectNoCameraActivity.class);
		noCamera.findViewById(R.id.btn_no_camera_back_home).performClick();
		assertEquals(HomeActivity.class.getName(), ConnectActivityTest.opened(noCamera));
		assertTrue(noCamera.isFinishing());
	}
}
