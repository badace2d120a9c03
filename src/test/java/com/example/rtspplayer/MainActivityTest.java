/*
 * Drives MainActivity by typing an address and a port and pressing Play, in three cases. With a
 * live RTSP port on CameraStandIn, the player opens and its button toggles LibVLC. With nothing
 * listening, a "Cannot connect" alert appears. With a blank address or port, nothing happens.
 * tearDown stops the shared LibVLC instance and removes every built screen's handler from the
 * shared EventHandler, because these activities are never destroyed.
 */
package com.example.rtspplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.veltatec.command.CommandHandlerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.LibVLC;

import standin.CameraStandIn;

/** The RTSP demo; MainActivity is never destroyed here, since its onDestroy ends the process. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * One test can build more than one screen, so every screen built is kept here for tearDown.
	 */
	private final List<MainActivity> screens = new ArrayList<MainActivity>();
	private MainActivity main;
	private CameraStandIn camera;

	@After
	public void tearDown() throws Exception {
		LibVLC.getInstance().stop();
		for (MainActivity screen : screens) {
			EventHandler.getInstance().removeHandler(screen.handler);
		}
		if (camera != null) {
			camera.stop();
		}
	}

	private void play(String address, String port) {
		// A fresh activity is built on each call; main always points at the latest one.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		screens.add(main);
		((TextView) main.findViewById(R.id.editUri)).setText(address);
		((TextView) main.findViewById(R.id.Port)).setText(port);
		main.findViewById(R.id.btnPlay).performClick();
	}

	@Test
	public void playsTheTypedAddressAndOpensThePlayer() throws Exception {
		int rtsp = CommandHandlerTest.freePort();
		// The third argument is the RTSP port that the screen is given. The other two ports are
		// fresh as well, so nothing collides.
		camera = new CameraStandIn(Files.createTempDirectory("camera").toFile(), CommandHandlerTest.freePort(), rtsp,
				CommandHandlerTest.freePort());
		camera.start();
		play("127.0.0.1", String.valueOf(rtsp));
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
		// next line still receives it.
		CommandHandlerTest.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
		// By the time the player is started, the connecting dialog has been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
		assertTrue(LibVLC.getInstance().isPlaying());
		// Each click on play/pause flips LibVLC's playing state at once, so no wait is needed.
		player.findViewById(R.id.video_player_playpause).performClick();
		assertFalse(LibVLC.getInstance().isPlaying());
		player.findViewById(R.id.video_player_playpause).performClick();
		assertTrue(LibVLC.getInstance().isPlaying());
	}

	@Test
	public void nothingListeningShowsCannotConnect() throws Exception {
		play("127.0.0.1", String.valueOf(CommandHandlerTest.freePort()));
		// Taken right after the click, this is the connecting dialog. The wait below lasts until a
		// newer alert replaces it.
		ProgressDialog connecting = (ProgressDialog) ShadowDialog.getLatestDialog();
		CommandHandlerTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != connecting);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cannot connect to camera!", shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.isShowing());
		assertFalse(connecting.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void blankAddressOrPortDoesNothing() throws Exception {
		// An address made only of spaces counts as blank, and so does an empty port. In neither
		// case is a dialog shown or an activity started.
		play("  ", "8086");
		assertNull(ShadowDialog.getLatestDialog());
		play("127.0.0.1", "");
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
