/*
 * Connects to the camera over Wi-Fi and keeps a local copy of its settings. initView installs a
 * new ConnectionRouter in CommandHandler, connects to the camera address, registers the listener
 * built by setResponseListener, and only then calls the subclass hook initCommandView.
 * getCameraSetting sends a batch of query commands, and the replies come back to the listener,
 * which branches on each reply's kind string. Setting replies go into the private preferences file
 * estep_setting, stored either raw or translated to a display label through a pair of parallel
 * resource arrays; other replies only log, show a toast or update isConnectCameraOpened.
 */
package cn.com.belnetra.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.com.belnetra.R;
import cn.com.belnetra.constant.CameraConstants;

import com.veltatec.command.CommandHandler;
import com.veltatec.network.ConnectionRouter;
import com.veltatec.network.IConnectStatus;
import com.veltatec.network.wifi.WifiCommandAddress;
import com.veltatec.protocol.message.LocalControlResponseMessage;
import com.veltatec.protocol.message.TeCommonCmdRequest;
import com.veltatec.protocol.message.TeCommonCmdResponse;
import com.veltatec.remote.listener.ResponseListener;

/**
 * A base activity with remote local_control command e.g., take photo command
 *
 */
public abstract class CommandBaseActivity extends BaseActivity implements
		IConnectStatus {
	/**
	 * A TAG for logcat functionality
	 */
	private static final String TAG = CommandBaseActivity.class.getSimpleName();
	/**
	 * if connected camera open state is true, else is false
	 */
	protected boolean isConnectCameraOpened;

	/**
	 * Hook for subclasses, called last in initView, after the router, the connect request and the
	 * response listener have been set.
	 */
	public abstract void initCommandView();

	@Override
	public void initView() {
		// The router must be set first, because connectCommand reaches it only through
		// CommandHandler.getConnectionRouter().
		CommandHandler.setConnectionRouter(new ConnectionRouter(
				getApplicationContext()));
		connectCommand();
		CommandHandler.setResponseListener(setResponseListener());
		initCommandView();
	}

	/**
	 * Must run after CommandHandler.setConnectionRouter, since it asks whatever router
	 * CommandHandler holds to connect to the camera address.
	 */
	protected void connectCommand() {
		// Camera address and port from CameraConstants; the port string is parsed to 8801.
		WifiCommandAddress mWifiAddr = new WifiCommandAddress(
				CameraConstants.CAMERA_COMMAND_CONNECT_IP, Integer.parseInt(CameraConstants.CAMERA_COMMAND_CONNECT_PORT));

		CommandHandler.getConnectionRouter().connectDevice(mWifiAddr);
	}

	/**
	 * These connection callbacks only log; nothing in this class reacts to a failed or dropped
	 * link.
	 */
	@Override
	public void onConnected() {
		Log.d(TAG, "estep log: " + "onConnected");
	}

	@Override
	public void onConnectFailed() {
		Log.e(TAG, "estep log: " + "onConnectFailed");
	}

	@Override
	public void onDisconnect() {
		Log.d(TAG, "estep log: " + "onDisconnect");
	}

	/**
	 * 获取当前遥控相机的设置参数
	 */
	protected void getCameraSetting() {
		// 获取电源状态
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_camera_power_status", null));

		// 获取相机工作模式参数
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_camera_working_mode", null));

		// 获取相机拍照分辨率
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_picture_size", null));
		
		// 获取连拍数值参数
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_camera_continue_shot_number", null));
		
		// 获取照片水印设置
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_camera_timestamp_setting", null));

		// 获取视频分辨率
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_video_quality", null));

		// 获取循环录像参数
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_video_loop_recording", null));
		
		// 获取循环录像自动覆盖参数
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_video_loop_rec_auto_del", null));
		// 获取录音
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_video_record_audio", null));
		
		// 获取高清录像参数
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_video_hd_recording_mode", null));

		// 获取延时录像间隔参数
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_video_time_lapse_frame_interval", null));

		// 获取录像水印设置
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_video_timestamp_setting", null));

		// 获取当前相机存储卡可用容量大小
		CommandHandler.sendCommand(new TeCommonCmdRequest(
				"cmd_get_camera_storage_remaining", null));
	}

	/**
	 * Builds a new listener on each call, and initView hands it to CommandHandler. A reply whose
	 * kind matches no branch is ignored.
	 */
	public ResponseListener setResponseListener() {
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onCommandReceived(LocalControlResponseMessage btResponse) {
				// The kind string alone picks the branch, and the comparison is exact and
				// case-sensitive.
				String kind = btResponse.getKind();

				// Each reply is cast before its kind is checked, so every reply must be a
				// TeCommonCmdResponse, or this line throws ClassCastException.
				TeCommonCmdResponse response = (TeCommonCmdResponse) btResponse;
				// Power status is stored as the raw string, with no label lookup.
				if (kind.equals("cmd_rsp_get_camera_power_status")) {// 获取当前遥控相机设备电源模式

					writeSettingXmlStr(response.getStringreturnvalue(),
							"setting_power_status");

				} else if (kind.equals("cmd_rsp_get_picture_size")) {// 获取当前遥控相机设备的照片参数

					// This pattern repeats in the branches below: read the string value, load the
					// display array and its value array, and let writeSettingXml swap the value
					// for its label before storing it under the given key.
					String resCamera = response.getStringreturnvalue();
					String[] paramShow = getResources().getStringArray(
							R.array.cameraPictureSizeMode);
					String[] paramInputValue = getResources()
							.getStringArray(R.array.cameraPictureSizeModeValue);
					writeSettingXml(resCamera, paramShow, paramInputValue,
							"setting_camera_picture_size");

				} else if (kind.equals("cmd_rsp_get_camera_isopen")) {// 获取当前遥控相机设备状态是否开启

					// The only place in this class that sets isConnectCameraOpened; it holds the
					// latest isopen reply and stays false until one arrives.
					isConnectCameraOpened = response.getBoolreturnvalue();

					Log.d(TAG, "estep log: " + "camera open state: "
							+ response.getBoolreturnvalue());
				} else if (kind.equals("cmd_rsp_startup_camera")) {// 开启遥控相机设备

					// On a false result, startup is requested again, followed by an isopen query
					// whose reply updates isConnectCameraOpened.
					if (!response.getBoolreturnvalue()) {
						CommandHandler.sendCommand(new TeCommonCmdRequest(
								"cmd_startup_camera", null));

						// 重新判断相机是否打开了
						CommandHandler.sendCommand(new TeCommonCmdRequest(
								"cmd_get_camera_isopen", null));
					}
				} else if (kind.equals("cmd_rsp_close_camera")) {// 关闭当前遥控相机设备

					Toast.makeText(
							getApplicationContext(),
							"disconnect and close camera: "
									+ response.getBoolreturnvalue(),
							Toast.LENGTH_SHORT).show();

				} else if (kind.equals("cmd_rsp_camera_takephoto_clicked")) {
					// 拍照返回的数据response
					Log.d(TAG, "estep log: "
							+ "Take photo command response: "
							+ response.getStringreturnvalue());

				} else if (kind
						.equals("cmd_rsp_camera_video_record_clicked")) {

					// 拍摄视频录像返回的数据response
					Log.d(TAG, "estep log: "
							+ "Take video recording command response: "
							+ response.getStringreturnvalue());

				} else if (kind.equals("cmd_rsp_get_camera_working_mode")) {// 相机工作模式

					String resCamera = response.getStringreturnvalue();
					String[] paramShow = getResources().getStringArray(
							R.array.cameraWorkingMode);
					String[] paramInputValue = getResources()
							.getStringArray(R.array.cameraWorkingModeValue);
					writeSettingXml(resCamera, paramShow, paramInputValue,
							"setting_camera_working");

				} else if (kind.equals("cmd_rsp_get_flashlight_mode")) { // 闪光灯
					// These mode replies are only shown as toasts and are not stored.
					Toast.makeText(getApplicationContext(),
							"get camera flashlight mode response: "
									+ response.getStringreturnvalue(),
							Toast.LENGTH_SHORT).show();
				} else if (kind.equals("cmd_rsp_get_hdr_mode")) { // HDR模式
					Toast.makeText(getApplicationContext(),
							"get camera HDR mode response: "
									+ response.getStringreturnvalue(),
							Toast.LENGTH_SHORT).show();
				} else if (kind.equals("cmd_rsp_get_anti_shake_mode")) { // 防抖模式
					Toast.makeText(getApplicationContext(),
							"get camera anti_shake mode response: "
									+ response.getStringreturnvalue(),
							Toast.LENGTH_SHORT).show();
				} else if (kind.equals("cmd_rsp_get_scene_mode")) { // 场景模式
					Toast.makeText(getApplicationContext(),
							"get camera scene mode response: "
									+ response.getStringreturnvalue(),
							Toast.LENGTH_SHORT).show();
				} else if (kind.equals("cmd_rsp_get_white_balance_mode")) { // 白平衡模式
					Toast.makeText(getApplicationContext(),
							"get camera white_balance mode response: "
									+ response.getStringreturnvalue(),
							Toast.LENGTH_SHORT).show();
				} else if (kind.equals("cmd_rsp_get_record_gps_location_mode")) {
					// 记录GPS位置
					Toast.makeText(
							getApplicationContext(),
							"get camera record_gps_location mode response: "
									+ response.getStringreturnvalue(),
							Toast.LENGTH_SHORT).show();
				} else if (kind.equals("cmd_rsp_get_video_quality")) {// 视频分辨率

					String resCamera = response.getStringreturnvalue();
					String[] paramShow = getResources().getStringArray(
							R.array.videoQualityMode);
					String[] paramInputValue = getResources()
							.getStringArray(R.array.videoQualityModeValue);
					writeSettingXml(resCamera, paramShow, paramInputValue,
							"setting_video_quality");
				} else if (kind.equals("cmd_rsp_get_video_hd_recording_mode")) {// 高清录像

					String resCamera = response.getStringreturnvalue();
					String[] paramShow = getResources().getStringArray(
							R.array.videoHdRecordingMode);
					String[] paramInputValue = getResources()
							.getStringArray(R.array.videoHdRecordingModeValue);
					writeSettingXml(resCamera, paramShow, paramInputValue,
							"setting_video_hd_recording");

				} else if (kind.equals("cmd_rsp_get_video_3dnr_mode")) {
					Toast.makeText(getApplicationContext(),
							"get Video 3dnr mode response: "
									+ response.getStringreturnvalue(),
							Toast.LENGTH_SHORT).show();
				} else if (kind.equals("cmd_rsp_get_video_eis_mode")) {
					Toast.makeText(getApplicationContext(),
							"get Video eis mode response: "
									+ response.getStringreturnvalue(),
							Toast.LENGTH_SHORT).show();
				} else if (kind
						.equals("cmd_rsp_get_video_time_lapse_frame_interval")) {

					String resCamera = response.getStringreturnvalue();
					String[] paramShow = getResources().getStringArray(
							R.array.videoTimeLapseFrameIntervalMode);
					String[] paramInputValue = getResources().getStringArray(
							R.array.videoTimeLapseFrameIntervalModeValue);
					writeSettingXml(resCamera, paramShow, paramInputValue,
							"setting_video_time_lapse_frame_interval");

				} else if (kind.equals("cmd_rsp_get_camera_continue_shot_number")) {// 相机连拍

					String resCamera = response.getStringreturnvalue();
					String[] paramShow = getResources().getStringArray(
							R.array.cameraShotNumberMode);
					String[] paramInputValue = getResources()
							.getStringArray(R.array.cameraShotNumberModeValue);
					// The value must parse as an integer, or Integer.valueOf throws inside the
					// listener.
					if (Integer.valueOf(resCamera).intValue() >= 20) {
						Log.d(TAG,
								"estep log: "
										+ "cmd_rsp_get_camera_continue_shot_number: "
										+ resCamera);
						// Counts of 20 or more are clamped, e.g. "30" becomes "20", so the stored
						// label is whatever the value array pairs with "20", or "20" itself if it
						// has no entry.
						resCamera = "20";
					}
					writeSettingXml(resCamera, paramShow, paramInputValue,
							"setting_camera_shot_number");
				} else if (kind.equals("cmd_rsp_get_video_loop_recording")) {

					String resCamera = response.getStringreturnvalue();
					String[] paramShow = getResources().getStringArray(
							R.array.videoLoopRecordingMode);
					String[] paramInputValue = getResources().getStringArray(
							R.array.videoLoopRecordingModeValue);
					writeSettingXml(resCamera, paramShow, paramInputValue,
							"setting_video_loop_recording");

				} else if (kind.equals("cmd_rsp_get_face_detect_mode")) {

					// The face detect, timestamp, auto-delete, audio and storage replies are
					// stored raw under their keys through writeSettingXmlStr.
					writeSettingXmlStr(response.getStringreturnvalue(),
							"setting_camera_face_detect");

				} else if (kind.equals("cmd_rsp_get_photo_timestamp")) { // 获取照片的水印

					writeSettingXmlStr(response.getStringreturnvalue(),
							"setting_photo_timestamp_setting");
					// Only the string form is stored; the boolean form is logged beside it.
					Log.d(TAG,
							"estep log: "
									+ "response item: cmd_rsp_get_photo_timestamp response string:"
									+ response.getStringreturnvalue()
									+ " response boolean:"
									+ response.getBoolreturnvalue());

				} else if (kind.equals("cmd_rsp_get_video_loop_rec_auto_del")) {// 循环录像自动覆盖

					writeSettingXmlStr(response.getStringreturnvalue(),
							"setting_video_loop_recording_auto_delete_old_file");
					Log.d(TAG,
							"estep log: "
									+ "response item: cmd_rsp_get_video_loop_rec_auto_del response string:"
									+ response.getStringreturnvalue()
									+ " response boolean:"
									+ response.getBoolreturnvalue());

				} else if (kind.equals("cmd_rsp_get_videorecord_audio")) {

					writeSettingXmlStr(response.getStringreturnvalue(),
							"setting_video_record_audio");

				} else if (kind.equals("cmd_rsp_get_video_record_timestamp")) {

					// 录像的水印

					writeSettingXmlStr(response.getStringreturnvalue(),
							"setting_video_timestamp_setting");

				} else if (kind.equals("cmd_rsp_get_camera_storage_remaining")) {// 相机存储卡可用容量大小

					writeSettingXmlStr(response.getStringreturnvalue(),
							"setting_camera_storage_remaining");

				}

			}

			@Override
			public void onTimeout(LocalControlResponseMessage btResponse) {

			}
		};

		return listener;
	}

	/**
	 * Translates a camera value to its display label by a linear search of paramInputValue, then
	 * stores the result under settingItemId. The two arrays must be parallel: index k of
	 * paramInputValue pairs with index k of paramShow, which must be at least as long. Example: if
	 * resCamera equals paramInputValue[2], paramShow[2] is stored; if nothing matches, or
	 * resCamera is null, resCamera itself is stored. When values repeat, the first match wins.
	 */
	protected void writeSettingXml(String resCamera, String[] paramShow,
			String[] paramInputValue, String settingItemId) {

		String xmlStr = resCamera;
		if (resCamera != null) {
			for (int k = 0; k < paramInputValue.length; k++) {
				if (resCamera.equals(paramInputValue[k])) {
					xmlStr = paramShow[k];
					break;
				}
			}
		}

		// 加载保存本地保存相机设置项的持久化数据
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"estep_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorSp = sp.edit();

		editorSp.putString(settingItemId, xmlStr);
		// commit writes synchronously and its boolean result is ignored; writeSettingXmlStr writes
		// to the same file.
		editorSp.commit();
	}

	/**
	 * Stores the value unchanged under settingItemId, in the same preferences file that
	 * writeSettingXml uses.
	 */
	protected void writeSettingXmlStr(String resCamera, String settingItemId) {

		// 加载保存本地保存相机设置项的持久化数据
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"estep_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorSp = sp.edit();

		editorSp.putString(settingItemId, resCamera);
		editorSp.commit();
	}

}
