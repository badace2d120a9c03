/*
 * Drives ActivityDemo under Robolectric against a CameraStandIn started on local ports from
 * CommandHandlerTest.freePort. The test types an address into the demo's fields and checks the
 * toast for an empty port, a port other than the camera's, and the camera's own port. It then
 * clicks each command button and checks either the demo's text fields or the camera's fields for
 * the result. Checks that depend on the connection are handed to CommandHandlerTest.until as
 * conditions instead of being asserted at once. After each test, tearDown disconnects the router
 * reached through CommandHandler and then stops the camera.
 */
package com.veltatec.command.demo;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.veltatec.command.CommandHandler;
import com.veltatec.command.CommandHandlerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class ActivityDemoTest {

	/**
	 * Held as a field so that tearDown can stop the camera the test started.
	 */
	private CameraStandIn camera;

	@After
	public void tearDown() {
		// The router comes from a static method, not from the activity, so the connection is
		// dropped here explicitly before the camera goes away.
		CommandHandler.getConnectionRouter().disconnect();
		camera.stop();
	}

	/**
	 * Puts text into the EditText with the given id, as a user would type it; the view under that
	 * id must be an EditText or the cast fails.
	 */
	private static void type(ActivityDemo demo, int id, String text) {
		((EditText) demo.findViewById(id)).setText(text);
	}

	@Test
	public void connectsToTheTypedAddressAndItsButtonsSendTheirCommands() throws Exception {
		// The demo is later given this port; the two further free ports go only to the camera's
		// constructor.
		int port = CommandHandlerTest.freePort();
		File media = Files.createTempDirectory("camera").toFile();
		camera = new CameraStandIn(media, port, CommandHandlerTest.freePort(), CommandHandlerTest.freePort());
		camera.start();
		// Battery 64 and flashlight "off" are set so that the power text and the flashlight change
		// to "auto" can be checked below.
		camera.battery = 64;
		camera.settings.put("flashlight_mode", "off");
		// setup() takes the activity through its lifecycle to resumed, so its views can be found
		// and clicked.
		ActivityDemo demo = Robolectric.buildActivity(ActivityDemo.class).setup().get();

		// no port, then a wrong port
		type(demo, R.id.editTextIp, "127.0.0.1");
		type(demo, R.id.editTextPort, "");
		demo.findViewById(R.id.buttonConnect).performClick();
		// Asserted at once, so the toast must be shown during the click itself; nothing follows
		// the colon because the port field is empty.
		assertEquals("Invalid port: ", ShadowToast.getTextOfLatestToast());
		// A port other than the camera's, for which the demo is expected to report a failed
		// connection.
		type(demo, R.id.editTextPort, String.valueOf(CommandHandlerTest.freePort()));
		demo.findViewById(R.id.buttonConnect).performClick();
		CommandHandlerTest.until(() -> "Wifi Connected failed!".equals(ShadowToast.getTextOfLatestToast()));

		type(demo, R.id.editTextPort, String.valueOf(port));
		demo.findViewById(R.id.buttonConnect).performClick();
		CommandHandlerTest.until(() -> "Wifi Connected!".equals(ShadowToast.getTextOfLatestToast()));

		demo.findViewById(R.id.buttonPower).performClick();
		EditText power = demo.findViewById(R.id.editTextPower);
		CommandHandlerTest.until(() -> power.getText().length() > 0);
		// Expected text, including its double space, built from the battery value 64 set above and
		// a charging flag of false.
		assertEquals("battery level : 64 is in charge :  false", power.getText().toString());
		demo.findViewById(R.id.get_all_settings).performClick();
		EditText settings = demo.findViewById(R.id.editTextsettings);
		CommandHandlerTest.until(() -> settings.getText().length() > 0);
		// Picture size is not set in this test, so the expected 12M comes from state outside it.
		assertEquals("picture size is: 12M", settings.getText().toString());

		demo.findViewById(R.id.button).performClick();
		// The shutter button is judged by the first picture file appearing in the media directory
		// handed to the camera.
		CommandHandlerTest.until(() -> new File(media, "IMG_0001.jpg").isFile());
		demo.findViewById(R.id.buttoncameraflashlight).performClick();
		CommandHandlerTest.until(() -> "auto".equals(camera.settings.get("flashlight_mode")));
		demo.findViewById(R.id.button_close_camera).performClick();
		// Close and then reopen are judged by the camera's open flag going false and then true
		// again.
		CommandHandlerTest.until(() -> !camera.open);
		demo.findViewById(R.id.buttoncamera).performClick();
		CommandHandlerTest.until(() -> camera.open);
	}
}
