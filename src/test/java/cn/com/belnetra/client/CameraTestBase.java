package cn.com.belnetra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.veltatec.command.CommandHandler;
import com.veltatec.protocol.message.TeCommonCmdResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.LibVLC;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.CameraStandIn;

/** Starts the camera stand-in, opens screens the way the app does and waits for camera replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraTestBase {
	protected CameraStandIn camera;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void startCamera() throws Exception {
		// CommandHandler is static: drop the listeners of earlier tests' screens.
		Field f = CommandHandler.class.getDeclaredField("mResponseListeners");
		f.setAccessible(true);
		((Collection<?>) f.get(CommandHandler.getInstance())).clear();
		camera = start(new CameraStandIn(Files.createTempDirectory("camera").toFile()));
	}

	/** Starts a camera; waits while its ports are still held (other builds on this machine use them too). */
	protected static CameraStandIn start(CameraStandIn c) throws Exception {
		// 300 tries of 100 ms, about 30 s, before the BindException is rethrown.
		for (int tries = 0;; tries++) {
			try {
				c.start();
				return c;
			} catch (BindException e) {
				// Releases any port already bound by this attempt before the next try.
				c.stop();
				if (tries == 300) throw e;
				Thread.sleep(100);
			}
		}
	}

	@After
	public void stopCamera() throws Exception {
		// The LibVLC instance is shared across tests, so playback is stopped along with the
		// screens.
		for (ActivityController<?> c : screens) c.pause().stop().destroy();
		LibVLC.getInstance().stop();
		camera.stop();
		// silent is null unless silenceCamera ran.
		if (silent != null) silent.close();
		for (Socket s : held) s.close();
	}

	private ServerSocket silent;
	/**
	 * Copy-on-write because the accept thread adds sockets while the test thread closes them.
	 */
	private final List<Socket> held = new CopyOnWriteArrayList<>();

	/** Replaces the camera with one that takes the command connection and never answers. */
	protected void silenceCamera() throws Exception {
		camera.stop();
		silent = new ServerSocket();
		// Lets the bind succeed while the stopped camera's port is still in TIME_WAIT.
		silent.setReuseAddress(true);
		for (int tries = 0;; tries++) {
			try {
				silent.bind(new InetSocketAddress("127.0.0.1", CameraStandIn.CMD_PORT));
				break;
			} catch (BindException e) {
				if (tries == 300) throw e;
				Thread.sleep(100);
			}
		}
		Thread t = new Thread(() -> {
			try {
				while (true) held.add(silent.accept());
			} catch (IOException e) {
				// closed after the test
			}
		});
		// A daemon thread, so a blocked accept cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs() {
		return app().getSharedPreferences("estep_setting", Context.MODE_PRIVATE);
	}

	/** Opens a screen and waits until its command channel to the camera is up. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		// A step of 0 only runs due tasks. It does not move the looper clock.
		pump(0, () -> CommandHandler.getConnectionRouter().isWifiRouter());
		return c.get();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(app(), screen));
	}

	/** Opens the screen {@code from} started, which must be {@code screen}; a finished {@code from} is destroyed. */
	protected <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The finished screen is destroyed first, so only live screens remain tracked.
		if (from.isFinishing()) close(from);
		return open(screen, intent);
	}

	/** Ends a screen as the system does: paused, stopped and destroyed. */
	protected void close(Activity screen) {
		for (ActivityController<?> c : screens) {
			if (c.get() == screen) {
				c.pause().stop().destroy();
				screens.remove(c);
				// Returns right after the removal, so the loop never continues over a modified
				// list.
				return;
			}
		}
	}

	/** Runs the main looper (advancing its clock by stepMs each round) until the condition holds, 5 s at most. */
	protected static void pump(long stepMs, BooleanSupplier done) {
		// The limit is wall-clock time, independent of the looper clock advanced by idleFor.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
			else shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("condition not reached");
			try {
				// The sleep gives the camera's threads time to reply between rounds.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Load asks the settings, waits for playback and hands over to the picture page. */
	protected TakingPicturesActivity handOver() {
		LoadActivity load = open(LoadActivity.class);
		// Steps of 100 ms advance the clock so Load's delayed posts run.
		pump(100, () -> shadowOf(load).peekNextStartedActivity() != null);
		return next(load, TakingPicturesActivity.class);
	}

	/** A camera reply as the command library delivers it. */
	protected static TeCommonCmdResponse reply(String kind, String value) {
		TeCommonCmdResponse r = new TeCommonCmdResponse(kind);
		r.setStringreturnvalue(value);
		return r;
	}

	protected int files(String suffix) {
		File[] f = camera.getMediaDir().listFiles((d, n) -> n.endsWith(suffix));
		// The media directory must exist, or listFiles returns null and this throws.
		return f.length;
	}
}
