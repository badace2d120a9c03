/*
 * Starts the camera and hands off to SetRtspBaseActivity's connect timer. After
 * CONNECT_GOTO_TACK_PIC_TIME it asks whether the camera is open and starts that timer. Each
 * open-state reply updates isConnectCameraOpened, which the timer's ticks read to choose between
 * starting the camera and starting the RTSP stream. A closed camera gets one startup command from
 * this listener, and each startup reply asks for the open state again.
 */
package cn.com.belnetra.client.connect;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.com.belnetra.R;
import cn.com.belnetra.client.SetRtspBaseActivity;
import cn.com.belnetra.constant.Constants;

import com.veltatec.command.CommandHandler;
import com.veltatec.protocol.message.LocalControlResponseMessage;
import com.veltatec.protocol.message.TeCommonCmdRequest;
import com.veltatec.protocol.message.TeCommonCmdResponse;
import com.veltatec.remote.listener.ResponseListener;

public class ConnectCameraActivity extends SetRtspBaseActivity {

	private static final String TAG = ConnectCameraActivity.class
			.getSimpleName();

	/**
	 * Each flag lets its action run at most once from this listener: startCameraFlag guards the
	 * startup command, and setRtspFlag guards the extra call to tryToGotoTakingPicturePage.
	 */
	private boolean startCameraFlag;
	private boolean setRtspFlag;


	@Override
	public int setMyContentView() {
		return R.layout.activity_connect_camera;
	}

	@Override
	public void initValue() {
	}

	@Override
	public void initCommandView() {
		sendInitCommand();
	}

	@Override
	public Context setMyContext() {
		return this;
	}

	
	private void sendInitCommand(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_get_camera_isopen", null));
				tryToGotoTakingPicturePage(false);
			}
		}, Constants.CONNECT_GOTO_TACK_PIC_TIME);
	}

	@Override
	public ResponseListener setResponseListener() {
		return new ResponseListener() {
			@Override
			public void onCommandReceived(LocalControlResponseMessage btResponse) {
				String kind = btResponse.getKind();
				TeCommonCmdResponse response = (TeCommonCmdResponse) btResponse;
				if (kind.equals("cmd_rsp_get_camera_isopen")) {
					isConnectCameraOpened = response.getBoolreturnvalue();
					if (!(response.getBoolreturnvalue())) {
						if(!startCameraFlag){
							CommandHandler
							.sendCommand(new TeCommonCmdRequest(
									"cmd_startup_camera",
									null));
							startCameraFlag =true;
						}
					}else{
						if(!setRtspFlag){
							setRtspFlag = true;
							tryToGotoTakingPicturePage(false);
						}
					}
					Log.d(TAG, "camera open state: "
							+ response.getBoolreturnvalue());
				} else if( kind.equals("cmd_rsp_startup_camera")) {
					Log.d(TAG, "connect to camera: "
							+ response.getBoolreturnvalue());
					CommandHandler
							.sendCommand(new TeCommonCmdRequest(
									"cmd_get_camera_isopen",
									null));
				} 
			}
			// Timeouts are ignored here; the base timer keeps polling and shows its dialog when it
			// runs out.
			@Override
			public void onTimeout(LocalControlResponseMessage btResponse) {
			}
		};
	}
}
