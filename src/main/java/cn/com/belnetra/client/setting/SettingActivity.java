/*
 * Runs the camera and video settings screen. On setup it fills each setting row and the two
 * toggles from the "estep_setting" preferences. It then overwrites one row with a value passed in
 * the launching intent's extras, and finally attaches the toggle listeners. Flipping a toggle
 * sends a set command and then a get command through CommandHandler. Tapping one of several
 * setting rows sends that setting's get command, opens SettingMoreActivity with the item id and
 * finishes this screen. The back key and the title-bar arrow both call
 * tryToGotoTakingPicturePage(true) and set isBacking.
 */
package cn.com.belnetra.client.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.belnetra.R;
import cn.com.belnetra.client.SetRtspBaseActivity;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veltatec.command.CommandHandler;
import com.veltatec.protocol.message.TeCommonCmdRequest;

/**功能描述：设置界面activity*/
public class SettingActivity extends SetRtspBaseActivity {
	//log tag
	private static final String TAG = SettingActivity.class.getSimpleName();
	/**
	 * Item id read from the launching intent's extras in changeSettingItemDescribe. It stays null
	 * when there are no extras or no id.
	 */
	String settingItemID;
	
	/**
	 * Set once the back key or back arrow has called tryToGotoTakingPicturePage, after which the
	 * back key is swallowed without calling it again. Nothing in this class resets it.
	 */
	private boolean isBacking;
	
	/**
	 * Rows showing the current value of each camera setting, loaded from preferences and possibly
	 * overwritten by one intent value.
	 */
	@ViewInject(R.id.tv_setting_camera_working) private TextView tvSettingCameraWorking;
	@ViewInject(R.id.tv_setting_camera_flashlight) private TextView tvSettingCameraFlashlight;
	@ViewInject(R.id.tv_setting_camera_open_state) private TextView tvSettingCameraOpenState;
	@ViewInject(R.id.tv_setting_camera_HDR) private TextView tvSettingCameraHDR;
	@ViewInject(R.id.tv_setting_camera_anti_shake) private TextView tvSettingCameraAntiShake;
	@ViewInject(R.id.tv_setting_camera_scene) private TextView tvSettingCameraScene;
	@ViewInject(R.id.tv_setting_camera_white_balance) private TextView tvSettingCameraWhiteBalance;
	@ViewInject(R.id.tv_setting_camera_record_gps_location) private TextView tvSettingCameraRecordGpsLocation;
	@ViewInject(R.id.tv_setting_camera_picture_size) private TextView tvSettingCameraPictureSize;
	@ViewInject(R.id.tv_setting_camera_shot_number) private TextView tvSettingCameraShotNumber;
	
	/**
	 * Video setting rows, filled the same way as the camera rows.
	 */
	@ViewInject(R.id.tv_setting_video_quality) private TextView tvSettingVideoQuality;
	@ViewInject(R.id.tv_setting_video_loop_recording) private TextView tvSettingVideoLoopRecording;
	@ViewInject(R.id.tv_setting_video_hd_recording) private TextView tvSettingVideoHdRecording;
	@ViewInject(R.id.tv_setting_video_3dnr) private TextView tvSettingVideo3dnr;
	@ViewInject(R.id.tv_setting_video_eis) private TextView tvSettingVideoEis;
	@ViewInject(R.id.tv_setting_video_time_lapse_frame_interval) private TextView tvSettingVideoTimeLapseFrameInterval;
	
	@ViewInject(R.id.tv_setting_connect_and_start_camera_preview) private TextView tvSettingConnectAndStartCameraPreview;
	@ViewInject(R.id.tv_setting_disconnect_and_close_camera_command) private TextView tvSettingDisconnectAndCloseCamera;
	/**
	 * Toggles whose checked state is restored from the preference string "on" and whose changes
	 * send set and get commands.
	 */
	@ViewInject(R.id.sw_setting_photo_timestamp_setting) private  ToggleButton swPhotoTimestamp;
	@ViewInject(R.id.sw_setting_video_record_audio) private ToggleButton swVideoRecordAudio ;
	
	@ViewInject(R.id.title_bar_left_back) private ImageView barLeft;
	
	@Override
	public int setMyContentView() {
		// Layout holding the ids that the @ViewInject fields and the @OnClick handler refer to.
		return R.layout.activity_setting;
	}

	@Override
	public void initValue() {
	}

	/**
	 * Order matters. Preferences are applied first, so the intent value from
	 * changeSettingItemDescribe overwrites its one row instead of being overwritten. Listeners are
	 * attached last, so the setChecked calls that restore the toggles send no commands.
	 */
	@Override
	public void initCommandView() {

		// Shows the back arrow so the title-bar back case in myclick can be reached.
		barLeft.setVisibility(View.VISIBLE);
		
		//更改显示item中设置参数设置
		setSettingItemDescribe();
		
		//更改更多页面设置项目来的时候对记详细配置信息
		changeSettingItemDescribe();
		
		//当 swPhotoTimestamp , swVideoRecordAudio状态改变时候 响应事件
		setSwitchListener();
	}
	
	

	/**
	 * 按下返回键时
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// On the first back press it calls tryToGotoTakingPicturePage(true) and sets the flag.
		// Every back press returns true, so the system never handles it and later presses do
		// nothing.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			if (!isBacking) {
				tryToGotoTakingPicturePage(true);
				isBacking = true;
			}
			return true;
		} else {
			// Any other key goes to the superclass handler.
			return super.onKeyDown(keycode, event);
		}
	}
	
	@Override
	public Context setMyContext() {
		// The activity itself is the context handed to the base class.
		return this;
	}
	
	/**
	 * 当 swPhotoTimestamp , swVideoRecordAudio状态改变时候 响应事件
	 */
	private void setSwitchListener(){
		//在照片属性里该功能是 加上时间戳 开关
		swPhotoTimestamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change sends exactly one set command, "on" or "off", and then one get
				// command. The command names use a camera timestamp key, not a photo key.
				if(isChecked){
					CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_set_camera_timestamp_setting", "on"));
					Log.d(TAG, "estep log: setting item:cmd_set_camera_timestamp_setting setting param: on");
				}else{
					CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_set_camera_timestamp_setting", "off"));
					Log.d(TAG, "estep log: setting item:cmd_set_camera_timestamp_setting setting param: off");
				}
				// 获取有没有设置上
				CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_camera_timestamp_setting", null));
			}
		});
		
		//在 视屏属性里该功能是 是否录像时 打开麦克风 开关
		swVideoRecordAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same set-then-get pattern as the timestamp toggle, applied to the record-audio
				// setting, without logging.
				if(isChecked){
					CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_set_video_record_audio", "on"));
				}else{
					CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_set_video_record_audio", "off"));
				}
				CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_video_record_audio", null));
			}
		});
	}
	
	/**
	 * 更改更多页面设置项目来的时候对记详细配置信息
	 */
	private void changeSettingItemDescribe(){
		//后退时 刷新界面
		Bundle morebundle = this.getIntent().getExtras();
		// Without extras every row keeps the value loaded from preferences.
		if(morebundle!=null){
			settingItemID = morebundle.getString("bundle_setting_more_item_id");
			String settingShowParam = morebundle.getString("bundle_setting_more_item_show_param");
			// Only one row is updated, matched by exact id string. An id with no branch, such as
			// the open-state row, changes nothing. Example: extras with id "setting_video_eis" and
			// show param "On" set tvSettingVideoEis to "On", and a missing show param clears that
			// row.
			if(settingItemID!=null){
				if(settingItemID.equals("setting_camera_working")){
					this.tvSettingCameraWorking.setText(settingShowParam);
				}else if(settingItemID.equals("setting_camera_flashlight")){
					this.tvSettingCameraFlashlight.setText(settingShowParam);
				}else if(settingItemID.equals("setting_camera_HDR")){
					this.tvSettingCameraHDR.setText(settingShowParam);
				}else if(settingItemID.equals("setting_camera_anti_shake")){
					this.tvSettingCameraAntiShake.setText(settingShowParam);
				}else if(settingItemID.equals("setting_camera_scene")){
					this.tvSettingCameraScene.setText(settingShowParam);
				}else if(settingItemID.equals("setting_camera_white_balance")){
					this.tvSettingCameraWhiteBalance.setText(settingShowParam);
				}else if(settingItemID.equals("setting_camera_record_gps_location")){
					this.tvSettingCameraRecordGpsLocation.setText(settingShowParam);
				}else if(settingItemID.equals("setting_camera_picture_size")){
					this.tvSettingCameraPictureSize.setText(settingShowParam);
				}else if(settingItemID.equals("setting_video_quality")){
					this.tvSettingVideoQuality.setText(settingShowParam);
				}else if(settingItemID.equals("setting_video_hd_recording")){
					this.tvSettingVideoHdRecording.setText(settingShowParam);
				}else if(settingItemID.equals("setting_video_3dnr")){
					this.tvSettingVideo3dnr.setText(settingShowParam);
				}else if(settingItemID.equals("setting_video_eis")){
					this.tvSettingVideoEis.setText(settingShowParam);
				}else if(settingItemID.equals("setting_video_time_lapse_frame_interval")){
					this.tvSettingVideoTimeLapseFrameInterval.setText(settingShowParam);
				}else if(settingItemID.equals("setting_camera_shot_number")){
					this.tvSettingCameraShotNumber.setText(settingShowParam);
				}else if(settingItemID.equals("setting_video_loop_recording")){
					this.tvSettingVideoLoopRecording.setText(settingShowParam);
				}
			}
		}
	}
	
	/**
	 * 更改显示item中设置参数设置,程序一进入该页面时 取sharedPreferences各个属性的默认值
	 */
	private void setSettingItemDescribe(){
		// Reads the private "estep_setting" file, whose keys are the same strings as the item ids
		// used by gotoSettingMorePage and changeSettingItemDescribe.
		SharedPreferences sp = this.getApplicationContext().getSharedPreferences("estep_setting", Context.MODE_PRIVATE);
		
		// A missing key yields null, which leaves that row empty.
		this.tvSettingCameraWorking.setText(sp.getString("setting_camera_working", null));
		this.tvSettingCameraFlashlight.setText(sp.getString("setting_camera_flashlight", null));
		this.tvSettingCameraHDR.setText(sp.getString("setting_camera_HDR", null));
		this.tvSettingCameraAntiShake.setText(sp.getString("setting_camera_anti_shake", null));
		this.tvSettingCameraScene.setText(sp.getString("setting_camera_scene", null));
		this.tvSettingCameraWhiteBalance.setText(sp.getString("setting_camera_white_balance", null));
		this.tvSettingCameraRecordGpsLocation.setText(sp.getString("setting_camera_record_gps_location", null));
		this.tvSettingCameraPictureSize.setText(sp.getString("setting_camera_picture_size", null));
		this.tvSettingVideoQuality.setText(sp.getString("setting_video_quality", null));
		this.tvSettingVideoHdRecording.setText(sp.getString("setting_video_hd_recording", null));
		this.tvSettingVideo3dnr.setText(sp.getString("setting_video_3dnr", null));
		this.tvSettingVideoEis.setText(sp.getString("setting_video_eis", null));
		this.tvSettingVideoTimeLapseFrameInterval.setText(sp.getString("setting_video_time_lapse_frame_interval", null));
		this.tvSettingCameraShotNumber.setText(sp.getString("setting_camera_shot_number", null));
		this.tvSettingVideoLoopRecording.setText(sp.getString("setting_video_loop_recording", null));
		
		//设置photo timestamp开关状态
		String phototimestamp = sp.getString("setting_photo_timestamp_setting", null);
		// Only the exact string "on" checks the toggle; null, "off" or anything else unchecks it.
		// No listener is attached yet, so this sends no command.
		if("on".equals(phototimestamp)){
			this.swPhotoTimestamp.setChecked(true);
		}else{
			this.swPhotoTimestamp.setChecked(false);
		}
		
		//视频录音开关
		String videorecordaudio = sp.getString("setting_video_record_audio", null);
		// The record-audio toggle follows the same rule.
		if("on".equals(videorecordaudio)){
			this.swVideoRecordAudio.setChecked(true);
		}else{
			this.swVideoRecordAudio.setChecked(false);
		}
	}
	 
	/**
	 * 跳到对应设置项的更多设置页面，并关闭当前页面
	 */
	private void gotoSettingMorePage(String item_id){
		// Passes only the item id, under the same key that changeSettingItemDescribe reads.
		Bundle bundle = new Bundle();
		bundle.putString("bundle_setting_more_item_id", item_id);
		Intent intent = new Intent(this, SettingMoreActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// This screen is finished here. A later SettingActivity start is a new instance, which
		// reloads preferences and applies whatever extras it receives.
		finish();
	}
	
	/**
	 * Eighteen ids are bound, but the switch handles only seven of them. A click on any other row
	 * reaches default and does nothing.
	 */
	@OnClick({ R.id.title_bar_left_back, R.id.table_row_setting_camera_picture_size,
		R.id.table_row_setting_video_quality, R.id.table_row_setting_camera_shot_number,
		R.id.table_row_setting_video_hd_recording, R.id.table_row_setting_video_time_lapse_frame_interval,
		R.id.table_row_setting_video_loop_recording, R.id.table_row_setting_disconnect_and_close_camera_command,
		R.id.table_row_setting_camera_open_state, R.id.table_row_setting_camera_working,
		R.id.table_row_setting_camera_flashlight, R.id.table_row_setting_camera_HDR,
		R.id.table_row_setting_camera_anti_shake, R.id.table_row_setting_camera_scene,
		R.id.table_row_setting_camera_white_balance, R.id.table_row_setting_camera_record_gps_location,
		R.id.table_row_setting_video_3dnr, R.id.table_row_setting_video_eis })
	public void myclick(View v) {  
        switch (v.getId()) {  
        // The back arrow is not guarded by isBacking, so every tap calls
        // tryToGotoTakingPicturePage again. Setting the flag makes a later back key press do
        // nothing.
        case R.id.title_bar_left_back:  
			tryToGotoTakingPicturePage(true);
			isBacking = true;
        	break;
        // Each handled row sends its get command first, then opens the more-settings page for that
        // item id and finishes this screen. Get command names do not always match item ids: shot
        // number uses cmd_get_camera_continue_shot_number, and HD recording uses
        // cmd_get_video_hd_recording_mode.
        case R.id.table_row_setting_camera_picture_size:
			CommandHandler.sendCommand(new TeCommonCmdRequest(
					"cmd_get_picture_size", null));
			gotoSettingMorePage("setting_camera_picture_size");  
             break;  
        case R.id.table_row_setting_camera_shot_number:
			CommandHandler.sendCommand(new TeCommonCmdRequest(
					"cmd_get_camera_continue_shot_number", null));
			gotoSettingMorePage("setting_camera_shot_number"); 
             break; 
        case R.id.table_row_setting_video_quality:
			CommandHandler.sendCommand(new TeCommonCmdRequest(
					"cmd_get_video_quality", null));
			gotoSettingMorePage("setting_video_quality");  
            break;  
        	// Same get-then-navigate sequence for loop recording.
        	case R.id.table_row_setting_video_loop_recording:
				CommandHandler.sendCommand(new TeCommonCmdRequest(
						"cmd_get_video_loop_recording", null));
				gotoSettingMorePage("setting_video_loop_recording");  
           	break;
        case R.id.table_row_setting_video_hd_recording:
			CommandHandler.sendCommand(new TeCommonCmdRequest(
					"cmd_get_video_hd_recording_mode", null));
			gotoSettingMorePage("setting_video_hd_recording");  
            break;  
        // The time-lapse row's command name and item id share the same suffix.
        case R.id.table_row_setting_video_time_lapse_frame_interval:
			CommandHandler.sendCommand(new TeCommonCmdRequest(
					"cmd_get_video_time_lapse_frame_interval", null));
			gotoSettingMorePage("setting_video_time_lapse_frame_interval"); 
           break;
		default:
			break;
		}
	}

}
