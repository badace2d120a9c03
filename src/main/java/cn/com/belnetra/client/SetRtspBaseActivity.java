package cn.com.belnetra.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.belnetra.constant.CameraConstants;
import cn.com.belnetra.constant.Constants;

import com.veltatec.command.CommandHandler;
import com.veltatec.protocol.message.TeCommonCmdRequest;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Util;

/**
 * Base for screens that wait for the camera to open and then hand over to the taking-pictures page
 * once RTSP playback reports a positive time.
 */
public abstract class SetRtspBaseActivity extends CommandBaseActivity {

	private static final String TAG = SetRtspBaseActivity.class
			.getSimpleName();

	protected boolean setMethodAddHandlerFlag;

	/**
	 * Set while a playMRL waits for its result, so later ticks do not restart the stream; an
	 * error event clears it and the next tick tries again.
	 */
	private boolean isRtspStarting;

	// 动态加载RTSP流start
	private LibVLC mLibVLC = null;

	// 倒计时连接相机
	protected CountDownTimer timerConnectCamera = new CountDownTimer(
			Constants.CONNECT_CAMERA_TIME_TOTAL, Constants.CONNECT_CAMERA_TIME_INTERVAL) {

		public void onTick(long millisUntilFinished) {
			if (isConnectCameraOpened) {
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_get_camera_working_mode",
						null));
				if (!isRtspStarting) {
					isRtspStarting = true;
					setRtspUrl();
				}
				Log.d(TAG, "estep log: camera is opened, start RTSP");
			} else {
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_startup_camera", null));
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_get_camera_isopen", null));
				Log.d(TAG, "estep log: camera is not opened, try open camera");
			}
		}

		public void onFinish() {
			showTimerConnectFinishDialog();
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Event codes come from the libvlc EventHandler bundle under "event";
			// MediaPlayerVout carries a time in "data".
			int localEvent = msg.getData().getInt("event");
			switch(localEvent){
				case EventHandler.MediaPlayerEncounteredError:
					Log.e(TAG, "estep log: MediaPlayerEncounteredError");
					isRtspStarting = false;
					break;
				case 260:
				case 261:
				case 262:
				case EventHandler.MediaPlayerEndReached:
				case 268:
					break;
				case EventHandler.MediaPlayerVout:
					  Log.d(TAG, "estep log: call TakingPicturesActivity");
					  
	      			  int localTime = msg.getData().getInt("data");
	      			
	      		      // Only a positive time counts as playback started; zero keeps waiting for a
	      		      // later event.
	      		      if (localTime > 0) {
						  // Cancel the timer first so its onFinish cannot raise the failure dialog
						  // after leaving this page.
						  timerConnectCamera.cancel();
						  dismissProgress();
						  Intent intent = new Intent();
						  intent.setClass(getApplicationContext(),
						  						TakingPicturesActivity.class);
						  startActivity(intent);
						  finish();
	      		      }
					break;
					
				default:
					Log.d(TAG, "estep log: Event not handled");
			}
		}
	};

	/**
	 * Sends one open-state query right away, then lets the timer keep polling.
	 */
	public void tryToGotoTakingPicturePage(boolean isNeedProgressPart) {
		if(isNeedProgressPart){
			showProgress();
		}
		
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_camera_isopen", null));
		timerConnectCamera.start();
		Log.d(TAG, "estep log: try goto taking picture page");
	}

	private void showTimerConnectFinishDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("Connection Failed")
				.setMessage("Check the Wi-Fi Connection")
				.setNegativeButton("Exit",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								exitApp();
								finish();
							}
						}).create();

		// Only the Exit button can close this dialog.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}
	
	private void setRtspUrl() {
		try {
			EventHandler em = EventHandler.getInstance();
			em.addHandler(handler);
			// Records that the handler was added so onDestroy removes it only in that case.
			setMethodAddHandlerFlag = true;
			mLibVLC = Util.getLibVlcInstance();
			if(mLibVLC != null){
				String path = CameraConstants.CAMERA_RTSP_URI;
				mLibVLC.playMRL(path);
			}

		} catch (Exception e) {
			Log.e(TAG, "estep log: " + (e != null ? e.getMessage()
					: "getLibVlcInstance error"));
			// A playback setup error ends in the same dialog as a timeout, and the timer stops so
			// that no second dialog follows.
			timerConnectCamera.cancel();
			showTimerConnectFinishDialog();
		}
	}
	@Override
    protected void onDestroy() {
		// Removing the handler keeps libvlc events from reaching this finished activity, and the
		// cancelled timer sends no more commands nor shows its dialog.
		timerConnectCamera.cancel();
		if(setMethodAddHandlerFlag){
			EventHandler em = EventHandler.getInstance();
			em.removeHandler(handler);
		}
        super.onDestroy();
    }
	// 动态加载RTSP流end

}
