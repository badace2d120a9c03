/*
 * Shows one device setting as a single-choice list, sends the chosen value to the device, and then
 * returns to the settings screen. The intent extra "bundle_setting_more_item_id" selects the
 * setting. setParamAndTitleBySettingId turns it into a title and two parallel arrays, display
 * labels and command values, stored in paramSet. For some settings it also marks the saved choice
 * from the "estep_setting" preferences. initViewBySettingItemID binds the labels to the list. A
 * tap passes the label and value at the same position to backAndsendCommand, which sends one or
 * two TeCommonCmdRequest commands and reopens SettingActivity with the choice in a bundle.
 */
package cn.com.belnetra.client.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.CommandBaseActivity;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veltatec.command.CommandHandler;
import com.veltatec.protocol.message.TeCommonCmdRequest;

public class SettingMoreActivity extends CommandBaseActivity {

	/**
	 * Log tag; every log line in this screen uses it.
	 */
	private static final String TAG = SettingMoreActivity.class
			.getSimpleName();
	/**
	 * 返回键
	 */
	@ViewInject(R.id.title_bar_left_back)
	private ImageView barLeft;

	/**
	 * 顶部标题区
	 */
	@ViewInject(R.id.title_bar_desc)
	private TextView titleBarDesc;

	/**
	 * Option list, injected by xUtils from the layout together with the two title-bar views above
	 * it.
	 */
	@ViewInject(R.id.lv_setting_more_item)
	private ListView listOption;

	/**
	 * Id of the setting being edited. It stays null when the intent has no extras, and both the
	 * list content and the command sent depend on it.
	 */
	String settingItemID;

	@Override
	public int setMyContentView() {
		return R.layout.activity_setting_more;
	}

	@Override
	public void initValue() {
	}

	/**
	 * Builds the whole screen. The injected views must already be set, because
	 * initViewBySettingItemID uses them directly.
	 */
	@Override
	public void initCommandView() {
		initViewBySettingItemID();
	}

	@Override
	public Context setMyContext() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returns true so the system does not also apply its default back handling.
		// SettingActivity is started again without extras and this screen is finished, so nothing
		// is sent to the device.
		case KeyEvent.KEYCODE_BACK: {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Reads the setting id, fills the title and paramSet, then builds the list. The id must be
	 * read before setParamAndTitleBySettingId runs, because that method branches on it.
	 */
	private void initViewBySettingItemID() {

		barLeft.setVisibility(View.VISIBLE);
		titleBarDesc.setVisibility(View.VISIBLE);

		// getExtras returns null when the intent carries no extras; settingItemID then stays null
		// and the list is empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			settingItemID = bundle
					.getString("bundle_setting_more_item_id");
		}

		setParamAndTitleBySettingId();
		titleBarDesc.setText(titleDesc);

		// The two arrays are parallel: a row position indexes both, so the resource pair for a
		// setting must have the same length.
		final String[] paramShow = paramSet.paramShow;
		final String[] paramInputValue = paramSet.paramInputValue;

		listOption.setAdapter(new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_single_choice, paramShow));
		// 单选列表
		listOption.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The saved choice is checked only after setChoiceMode. ListView ignores setItemChecked
		// while its choice mode is none. For settings that never call setSelectedItemNumber, no
		// row is checked.
		if (paramSet.isSeletedNurmal) {
			listOption.setItemChecked(paramSet.seletedItemNumber, true);
		}

		listOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				Log.d(TAG,
						"estep log: 点击行数为: " + position);
				// Example: tapping row 1 sends paramInputValue[1] to the device and passes
				// paramShow[1] back for display. A value array shorter than the label array throws
				// here.
				backAndsendCommand(paramShow[position],
						paramInputValue[position]);
			}
		});
	}

	/**
	 * Holds the arrays and preselection state for the current setting. It is created with the
	 * activity, before initCommandView fills it.
	 */
	ParamSet paramSet = new ParamSet();
	/**
	 * Title text for the bar. It stays null when settingItemID is null or matches no branch.
	 */
	String titleDesc;

	/**
	 * Picks the title and the label/value resource arrays for the setting id. An id that matches
	 * no branch leaves titleDesc and paramSet unchanged. A null id gets empty arrays, so the list
	 * shows no rows and no tap can reach backAndsendCommand. Only the picture size, video quality,
	 * HD recording, time-lapse interval, shot number and loop recording branches restore a saved
	 * selection.
	 */
	private void setParamAndTitleBySettingId() {

		if (settingItemID != null) {
			// Saved values in "estep_setting" are keyed by the same string as the setting id and
			// store the display label, not the command value.
			SharedPreferences sp = getApplicationContext()
					.getSharedPreferences("estep_setting", Context.MODE_PRIVATE);
			if (settingItemID.equals("setting_camera_working")) {
				titleDesc = getResources().getString(
						R.string.setting_camera_working);
				paramSet.paramShow = getResources().getStringArray(
						R.array.cameraWorkingMode);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.cameraWorkingModeValue);

			} else if (settingItemID
					.equals("setting_camera_flashlight")) {
				titleDesc = getResources().getString(
						R.string.setting_camera_flashlight);
				paramSet.paramShow = getResources().getStringArray(
						R.array.commonModeOnOffAuto);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.commonModeOnOffAutoValue);
			} else if (settingItemID.equals("setting_camera_HDR")
					|| settingItemID
							.equals("setting_camera_anti_shake")
					|| settingItemID
							.equals("setting_camera_record_gps_location")
					|| settingItemID.equals("setting_video_3dnr")
					|| settingItemID.equals("setting_video_eis")) {
				// These five on/off settings share one pair of arrays; each has its own title.
				titleDesc = getResources().getString(settingItemID.equals("setting_camera_HDR") ? R.string.setting_camera_HDR
						: settingItemID.equals("setting_camera_anti_shake") ? R.string.setting_camera_anti_shake
						: settingItemID.equals("setting_camera_record_gps_location") ? R.string.setting_camera_record_gps_location
						: settingItemID.equals("setting_video_3dnr") ? R.string.setting_video_3dnr : R.string.setting_video_eis);
				paramSet.paramShow = getResources().getStringArray(
						R.array.commonModeOnOff);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.commonModeOnOffValue);
			} else if (settingItemID.equals("setting_camera_scene")) {
				titleDesc = getResources().getString(
						R.string.setting_camera_scene);
				paramSet.paramShow = getResources().getStringArray(
						R.array.cameraScenceMode);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.cameraScenceModeValue);
			} else if (settingItemID
					.equals("setting_camera_white_balance")) {
				titleDesc = getResources().getString(
						R.string.setting_camera_white_balance);
				paramSet.paramShow = getResources().getStringArray(
						R.array.cameraWhiteBalanceMode);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.cameraWhiteBalanceModeValue);
			} else

			if (settingItemID
					.equals("setting_camera_picture_size")) {
				titleDesc = getResources().getString(
						R.string.setting_camera_picture_size);
				paramSet.paramShow = getResources().getStringArray(
						R.array.cameraPictureSizeMode);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.cameraPictureSizeModeValue);
				setSelectedItemNumber(
						sp.getString(
								"setting_camera_picture_size",
								null), paramSet.paramShow);
			} else if (settingItemID.equals("setting_video_quality")) {
				titleDesc = getResources().getString(
						R.string.setting_video_quality);
				paramSet.paramShow = getResources().getStringArray(
						R.array.videoQualityMode);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.videoQualityModeValue);
				setSelectedItemNumber(sp.getString(
						"setting_video_quality", null),
						paramSet.paramShow);
			} else if (settingItemID.equals("setting_video_hd_recording")) {
				titleDesc = getResources().getString(
						R.string.setting_video_hd_recording);
				paramSet.paramShow = getResources().getStringArray(
						R.array.videoHdRecordingMode);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.videoHdRecordingModeValue);
				setSelectedItemNumber(sp.getString(
						"setting_video_hd_recording", null),
						paramSet.paramShow);
			} else if (settingItemID
					.equals("setting_video_time_lapse_frame_interval")) {
				titleDesc = getResources().getString(
						R.string.setting_video_time_lapse_frame_interval);
				paramSet.paramShow = getResources().getStringArray(
						R.array.videoTimeLapseFrameIntervalMode);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.videoTimeLapseFrameIntervalModeValue);
				setSelectedItemNumber(
						sp.getString(
								"setting_video_time_lapse_frame_interval",
								null), paramSet.paramShow);
			} else if (settingItemID
					.equals("setting_camera_shot_number")) {
				titleDesc = getResources().getString(
						R.string.setting_camera_shot_number);
				paramSet.paramShow = getResources().getStringArray(
						R.array.cameraShotNumberMode);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.cameraShotNumberModeValue);
				setSelectedItemNumber(
						sp.getString(
								"setting_camera_shot_number", null),
						paramSet.paramShow);
			} else if (settingItemID
					.equals("setting_video_loop_recording")) {
				titleDesc = getResources().getString(
						R.string.setting_video_loop_recording);
				paramSet.paramShow = getResources().getStringArray(
						R.array.videoLoopRecordingMode);
				paramSet.paramInputValue = getResources().getStringArray(
						R.array.videoLoopRecordingModeValue);
				setSelectedItemNumber(sp.getString(
						"setting_video_loop_recording", null),
						paramSet.paramShow);
			}

		} else {
			// Empty rather than null arrays, because the adapter and the click listener index
			// these arrays.
			paramSet.paramShow = new String[0];
			paramSet.paramInputValue = new String[0];
		}
	}

	/**
	 * 根据已保存的显示值标记列表中对应的选中项
	 */
	private void setSelectedItemNumber(String resCamera, String[] paramShow) {
		// Matches on display text, and the first equal label wins. Example: a saved label equal to
		// paramShow[2] sets seletedItemNumber to 2 and isSeletedNurmal to true. A null saved value
		// or no match leaves both fields unchanged, so nothing is checked.
		if (resCamera != null) {
			for (int k = 0; k < paramShow.length; k++) {
				if (resCamera.equals(paramShow[k])) {
					paramSet.seletedItemNumber = k;
					paramSet.isSeletedNurmal = true;
					break;
				}
			}
		}
	}

	/**
	 * Sends the command for the setting and navigates back. For quality, loop recording, HD mode,
	 * time-lapse interval, picture size and shot number, a matching get command follows the set so
	 * the device reports the new value. The remaining settings send only the set command. An id
	 * that matches no branch sends nothing but still navigates back.
	 */
	private void backAndsendCommand(String showParam, String commandInputParam) {

		Log.d(TAG, "estep log: 设置的选项为: " + settingItemID);

		Log.d(TAG, "estep log: 设置的显示参数为: " + showParam);

		Log.d(TAG, "estep log: 设置的英文参数为: " + commandInputParam);

		if (settingItemID != null) {
			if (settingItemID.equals("setting_video_quality")) {
				// The set request carries the command value; the get request that follows carries
				// null as its parameter.
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_video_quality", commandInputParam));

				// 获取视频质量
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_get_video_quality", null));

			} else if (settingItemID
					.equals("setting_video_loop_recording")) {

				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_video_loop_recording",
						commandInputParam));

				// 获取视频循环录制时间
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_get_video_loop_recording", null));
			} else if (settingItemID
					.equals("setting_video_hd_recording")) {
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_video_hd_recording_mode",
						commandInputParam));

				// 获取HD录制模式
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_get_video_hd_recording_mode", null));
			} else if (settingItemID
					.equals("setting_video_time_lapse_frame_interval")) {
				CommandHandler
						.sendCommand(new TeCommonCmdRequest(
								"cmd_set_video_time_lapse_frame_interval",
								commandInputParam));

				// 获取定时拍摄参数

				CommandHandler
						.sendCommand(new TeCommonCmdRequest(
								"cmd_get_video_time_lapse_frame_interval",
								null));
			} else if (settingItemID
					.equals("setting_camera_picture_size")) {
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_picture_size", commandInputParam));

				// 获取照片尺寸
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_get_picture_size", null));
			} else if (settingItemID
					.equals("setting_camera_shot_number")) {
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_camera_continue_shot_number",
						commandInputParam));

				// 获取连拍模式数量
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_get_camera_continue_shot_number",
						null));
			} else if (settingItemID
					.equals("setting_camera_working")) {

				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_camera_working_mode",
						commandInputParam));
			} else if (settingItemID
					.equals("setting_camera_flashlight")) {

				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_flashlight_mode",
						commandInputParam));
			} else if (settingItemID.equals("setting_camera_HDR")) {

				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_hdr_mode", commandInputParam));
			} else if (settingItemID
					.equals("setting_camera_anti_shake")) {

				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_anti_shake_mode",
						commandInputParam));
			} else if (settingItemID.equals("setting_camera_scene")) {

				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_scene_mode", commandInputParam));
			} else if (settingItemID
					.equals("setting_camera_white_balance")) {

				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_white_balance_mode",
						commandInputParam));
			} else if (settingItemID
					.equals("setting_camera_record_gps_location")) {

				CommandHandler
						.sendCommand(new TeCommonCmdRequest(
								"cmd_set_record_gps_location_mode",
								commandInputParam));
			} else if (settingItemID.equals("setting_video_3dnr")) {

				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_video_3dnr_mode",
						commandInputParam));
			} else if (settingItemID.equals("setting_video_eis")) {

				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_set_video_eis_mode", commandInputParam));
			}
		}

		// The bundle keeps both the command value and the display label. SettingActivity receives
		// the label, not only the value.
		Bundle bundle = new Bundle();
		bundle.putString("bundle_setting_more_item_id",
				settingItemID);
		bundle.putString("bundle_setting_more_item_input_param",
				commandInputParam);
		bundle.putString("bundle_setting_more_item_show_param",
				showParam);

		// SettingActivity is started and this activity is finished, so the choice screen does not
		// stay on the back stack.
		Intent intent = new Intent(this, SettingActivity.class);

		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * xUtils binds this method to clicks on the title-bar back icon. Like the hardware back key,
	 * it returns without sending a command or passing a result bundle.
	 */
	@OnClick(value = { R.id.title_bar_left_back })
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_back:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

}
