/*
 * Binds the shared LibVLC player to this screen's SurfaceView. The holder callback attaches the
 * surface once it has a size and detaches it when it goes away, LibVLC reports the video size back
 * through setSurfaceSize, and one button toggles play and pause. The player stops when the screen
 * is destroyed, and the screen closes at once if LibVLC cannot be obtained.
 */
package com.example.rtspplayer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.Util;

/**
 * Shows the stream that MainActivity started on a surface, with a play/pause button.
 */
public class VideoPlayerActivity extends Activity implements IVideoPlayer {
	protected static final String TAG = "VideoPlayerActivity/Vlc";
	private LibVLC mLibVLC = null;
	private SurfaceView mSurface;
	private ImageView mPlayPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		mSurface = (SurfaceView) findViewById(R.id.main_surface);
		mPlayPause = (ImageView) findViewById(R.id.video_player_playpause);
		try {
			// On failure the screen finishes and returns before any callback is registered, so no
			// later callback touches a null player.
			mLibVLC = Util.getLibVlcInstance();
		} catch (LibVlcException e) {
			Log.e(TAG, "LibVLC initialisation failed");
			finish();
			return;
		}
		mSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// Attaching here rather than in surfaceCreated means the surface is attached again
				// on each size or format change.
				mLibVLC.attachSurface(holder.getSurface(), VideoPlayerActivity.this);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Detaches while the surface still exists, so the player never draws to a released
				// surface.
				mLibVLC.detachSurface();
			}
		});
		mPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon shows the action the next tap will take: play while paused, pause while
				// playing.
				if (mLibVLC.isPlaying()) {
					mLibVLC.pause();
					mPlayPause.setImageResource(R.drawable.ic_play_selector);
				} else {
					mLibVLC.play();
					mPlayPause.setImageResource(R.drawable.ic_pause_selector);
				}
			}
		});
	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height,
			int sar_num, int sar_den) {
		// The surface buffer takes the decoded video size; the visible size and aspect ratio
		// arguments are not used.
		mSurface.getHolder().setFixedSize(width, height);
	}

	@Override
	protected void onDestroy() {
		// mLibVLC stays null when initialisation failed, yet onDestroy still runs after that
		// finish().
		if (mLibVLC != null) {
			mLibVLC.stop();
		}
		super.onDestroy();
	}
}
