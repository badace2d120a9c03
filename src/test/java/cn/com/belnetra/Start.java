package cn.com.belnetra;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.CameraStandIn;

/**
 * The app's start here: Robolectric hosts the screen named by the argument (the launcher activity,
 * HomeActivity, when none is given) with the camera stand-in on this machine, prints what the
 * screen shows, and exits.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		// Passed as a system property because JUnitCore builds the test class itself and takes no
		// arguments.
		System.setProperty("start.activity", args.length > 0 ? args[0] : "cn.com.belnetra.client.HomeActivity");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code 0 only when the run passed, so scripts can check it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		File media = Files.createTempDirectory("camera").toFile();
		CameraStandIn camera = new CameraStandIn(media, 8801, 8086, 8089);
		// Started before the screen is built, so the screen's connections find it.
		camera.start();
		try {
			Activity screen = Robolectric.buildActivity(
					Class.forName(System.getProperty("start.activity")).asSubclass(Activity.class)).setup().get();
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		} finally {
			// Stopped even when the screen fails to build, so its ports are freed.
			camera.stop();
		}
	}

	/** Prints each visible text and button of the view tree. */
	static void print(View view) {
		// An invisible view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view.isClickable() && !(view instanceof ViewGroup)) {
			System.out.println(view.getClass().getSimpleName() + " (button)");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
