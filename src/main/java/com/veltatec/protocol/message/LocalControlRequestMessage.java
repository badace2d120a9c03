/*
 * Base for request messages. On top of the id and channel, it carries a command name and that
 * command's input parameter. It also records when the request was created, so callers can tell
 * when the request has waited past its timeout. The string constants are the command values,
 * mostly set and get pairs for camera and video settings, plus status queries and button actions.
 * parserJson and toJson add the command and input-parameter keys next to the id handled by the
 * base class.
 */
package com.veltatec.protocol.message;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocalControlRequestMessage extends LocalControlMessage {

	/**
	 * In milliseconds, because isTimeout compares it with differences of
	 * System.currentTimeMillis().
	 */
	public static final int DEFAULT_TIMEOUT = 5000;
	/**
	 * JSON key for the command name. MessageFactory checks the same key name to tell requests
	 * apart from responses.
	 */
	public static final String REQUEST_COMMAND = "command";
	/**
	 * JSON key for the command's argument. org.json treats the whole string, including the #, as
	 * one literal key.
	 */
	public static final String REQUEST_COMMAND_INPUT_PARAM = "command#input_param";


	/**
	 * Values for the command field, with set and get entries paired by the setting they name.
	 */
	public static final String REQUEST_COMMAND_CONNECT_AND_STARTUP_CAMERA = "cmd_startup_camera";
	public static final String REQUEST_COMMAND_CLOSE_CAMERA = "cmd_close_camera";

	public static final String REQUEST_COMMAND_SET_CAMERA_ANTI_SHAKE_MODE = "cmd_set_anti_shake_mode";
	public static final String REQUEST_COMMAND_GET_CAMERA_ANTI_SHAKE_MODE = "cmd_get_anti_shake_mode";

	public static final String REQUEST_COMMAND_SET_CAMERA_CONTINUE_SHOT_NUMBER = "cmd_set_camera_continue_shot_number";
	public static final String REQUEST_COMMAND_GET_CAMERA_CONTINUE_SHOT_NUMBER = "cmd_get_camera_continue_shot_number";

	public static final String REQUEST_COMMAND_SET_CAMERA_FACE_DETECT_MODE = "cmd_set_face_detect_mode";
	public static final String REQUEST_COMMAND_GET_CAMERA_FACE_DETECT_MODE = "cmd_get_face_detect_mode";

	public static final String REQUEST_COMMAND_SET_CAMERA_FLASHLIGHT_MODE = "cmd_set_flashlight_mode";
	public static final String REQUEST_COMMAND_GET_CAMERA_FLASHLIGHT_MODE = "cmd_get_flashlight_mode";

	public static final String REQUEST_COMMAND_SET_CAMERA_HDR_MODE = "cmd_set_hdr_mode";
	public static final String REQUEST_COMMAND_GET_CAMERA_HDR_MODE = "cmd_get_hdr_mode";

	public static final String REQUEST_COMMAND_SET_CAMERA_PICTURE_RATIO = "cmd_set_picture_ratio";
	public static final String REQUEST_COMMAND_GET_CAMERA_PICTURE_RATIO = "cmd_get_picture_ratio";

	public static final String REQUEST_COMMAND_SET_CAMERA_PICTURE_SIZE = "cmd_set_picture_size";
	public static final String REQUEST_COMMAND_GET_CAMERA_PICTURE_SIZE = "cmd_get_picture_size";

	public static final String REQUEST_COMMAND_SET_CAMERA_RECORD_GPS_LOCATION_MODE = "cmd_set_record_gps_location_mode";
	public static final String REQUEST_COMMAND_GET_CAMERA_RECORD_GPS_LOCATION_MODE = "cmd_get_record_gps_location_mode";

	public static final String REQUEST_COMMAND_SET_CAMERA_SCENE_MODE = "cmd_set_scene_mode";
	public static final String REQUEST_COMMAND_GET_CAMERA_SCENE_MODE = "cmd_get_scene_mode";

	public static final String REQUEST_COMMAND_SET_CAMERA_WHITE_BALANCE_MODE = "cmd_set_white_balance_mode";
	public static final String REQUEST_COMMAND_GET_CAMERA_WHITE_BALANCE_MODE = "cmd_get_white_balance_mode";

	public static final String REQUEST_COMMAND_SET_CAMERA_WORKING_MODE = "cmd_set_camera_working_mode";
	public static final String REQUEST_COMMAND_GET_CAMERA_WORKING_MODE = "cmd_get_camera_working_mode";
	
	/**
	 * The video settings list every set command first, then the matching get commands in the same
	 * order.
	 */
	public static final String REQUEST_COMMAND_SET_PHOTO_TIMESTAMP_SETTING = "cmd_set_camera_timestamp_setting";
	
	public static final String REQUEST_COMMAND_SET_VIDEO_LOOP_RECORDING_AUTO_DELETE_OLD_FILE = "cmd_set_video_loop_rec_auto_del";
	
	public static final String REQUEST_COMMAND_SET_VIDEO_HD_RECORDING_MODE = "cmd_set_video_hd_recording_mode";
	
	public static final String REQUEST_COMMAND_SET_VIDEO_LOOP_RECORDING = "cmd_set_video_loop_recording";
	
	public static final String REQUEST_COMMAND_SET_VIDEO_QUALITY = "cmd_set_video_quality";
	
	public static final String REQUEST_COMMAND_SET_VIDEO_TIMESTAMP_SETTING = "cmd_set_video_timestamp_setting";
	
	public static final String REQUEST_COMMAND_SET_VIDEO_RECORD_AUDIO = "cmd_set_video_record_audio";

	public static final String REQUEST_COMMAND_SET_VIDEO_TIME_LAPSE_FRAME_INTERVAL = "cmd_set_video_time_lapse_frame_interval";
	
	public static final String REQUEST_COMMAND_SET_VIDEO_EIS_MODE = "cmd_set_video_eis_mode";
	
	public static final String REQUEST_COMMAND_SET_VIDEO_3DR_MODE = "cmd_set_video_3dnr_mode";
	
	public static final String REQUEST_COMMAND_GET_PHOTO_TIMESTAMP_SETTING = "cmd_get_camera_timestamp_setting";
	
	public static final String REQUEST_COMMAND_GET_VIDEO_LOOP_RECORDING_AUTO_DELETE_OLD_FILE = "cmd_get_video_loop_rec_auto_del";
	
	public static final String REQUEST_COMMAND_GET_VIDEO_HD_RECORDING_MODE = "cmd_get_video_hd_recording_mode";
	
	public static final String REQUEST_COMMAND_GET_VIDEO_LOOP_RECORDING = "cmd_get_video_loop_recording";
	
	public static final String REQUEST_COMMAND_GET_VIDEO_QUALITY = "cmd_get_video_quality";
	
	public static final String REQUEST_COMMAND_GET_VIDEO_TIMESTAMP_SETTING = "cmd_get_video_timestamp_setting";
	
	public static final String REQUEST_COMMAND_GET_VIDEO_RECORD_AUDIO = "cmd_get_video_record_audio";

	public static final String REQUEST_COMMAND_GET_VIDEO_TIME_LAPSE_FRAME_INTERVAL = "cmd_get_video_time_lapse_frame_interval";
	
	public static final String REQUEST_COMMAND_GET_VIDEO_EIS_MODE = "cmd_get_video_eis_mode";
	
	public static final String REQUEST_COMMAND_GET_VIDEO_3DR_MODE = "cmd_get_video_3dnr_mode";
	

	/**
	 * Status queries and shutter actions that have no set and get pair.
	 */
	public static final String REQUEST_COMMAND_GET_POWER_STATUS = "cmd_get_camera_power_status";
	public static final String REQUEST_COMMAND_GET_CAMERA_STORAGE_REMAINING = "cmd_get_camera_storage_remaining";
	public static final String REQUEST_COMMAND_GET_CAMERA_VIDEO_RECORDING_STATE = "cmd_get_camera_video_recording_state";
	public static final String REQUEST_COMMAND_TAKE_VIDEO_RECORDING_CLICKED = "cmd_camera_video_record_clicked";
	public static final String REQUEST_COMMAND_TAKE_PHOTO_BUTTON_CLICKED = "cmd_camera_takephoto_clicked";
	
	public static final String REQUEST_COMMAND_LONG_PRESS_TAKE_PHOTO = "cmd_camera_takephoto_long_press";
	
	public static final String REQUEST_COMMAND_GET_CAMERA_OPEN_STATE = "cmd_get_camera_isopen";

	public static final String REQUEST_COMMAND_UNKNOW = "Unknow";
	
	/**
	 * Each request starts at DEFAULT_TIMEOUT, 5000 ms, and setTimeout can change it.
	 */
	private int mTimeout = DEFAULT_TIMEOUT;
	protected String mCommand_input_param;
	protected String mCommand;
	
	/**
	 * Returned by reference from getMissedParameters, so callers see and change this same list.
	 */
	protected ArrayList<String> mMissedParametersList = new ArrayList<String>();
	/**
	 * Only the string constructor sets this. Requests built from a channel pair keep 0, which
	 * makes isTimeout true at once.
	 */
	private long mSendTime;

	/**
	 * This is the constructor the factories use. The command and id are then filled from JSON by
	 * parserJson.
	 */
	public LocalControlRequestMessage(int channelType, int channelId) {
		super(channelType, channelId);
		mMessageType = MESSAGE_TYPE_REQUEST;
	}
	
	public LocalControlRequestMessage(String command, String command_param) {
		// Both channel fields stay at -1 for requests created from a command.
		this(-1, -1);
		mMessageType = MESSAGE_TYPE_REQUEST;

		if (command_param != null) {
			mCommand_input_param = command_param;
		}
		if (command != null) {
			mCommand = command;
		}
		
		// The id is drawn from 0 to 99999 by a generator seeded with the clock, so requests
		// created in the same millisecond get the same id.
		mMessageId = new Random(System.currentTimeMillis()).nextInt(100000);
		mSendTime = System.currentTimeMillis();
	}
	
	public void setCommand(String command) {
		mCommand = command;
	}
	
	public String getCommand() {
		return mCommand;
	}
	
	public void setInputParamCommand(String inputParamCmd) {
		mCommand_input_param = inputParamCmd;
	}

	public String getInputParamCommand() {
		return mCommand_input_param;
	}
	
	public long getSendTime() {
		return mSendTime;
	}

	public int getTimeout() {
		return mTimeout;
	}

	public void setTimeout(int mTimeout) {
		this.mTimeout = mTimeout;
	}
	
	/**
	 * Turns true once the elapsed time reaches the timeout. For example, a request sent at 1000
	 * with timeout 5000 turns true at 6000.
	 */
	public boolean isTimeout() {
		return System.currentTimeMillis() - mSendTime >= mTimeout;
	}

	public ArrayList<String> getMissedParameters() {
		return mMissedParametersList;
	}

	/**
	 * optString returns an empty string for a missing key, so after parsing neither field is null,
	 * even when the JSON lacks them.
	 */
	@Override
	public void parserJson(JSONObject json) {
		super.parserJson(json);
		mCommand = json.optString(REQUEST_COMMAND);
		mCommand_input_param = json.optString(REQUEST_COMMAND_INPUT_PARAM);
	}
	
	/**
	 * A null field is not written, because org.json's put removes the key when the value is null.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject jsonraw = super.toJson();
		try {			
			jsonraw.put(REQUEST_COMMAND, mCommand);
			
			jsonraw.put(REQUEST_COMMAND_INPUT_PARAM, mCommand_input_param);
						
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
				
		return jsonraw;
	}
}
