/*
 * Base for response messages: it adds a "kind" field on top of the fields handled by
 * LocalControlMessage and marks each instance as a response. Subclasses fix mKind in their
 * constructors and extend parserJson and toJson, calling the super method first, so the JSON is
 * filled in from the base class downward. A round trip restores kind, except that a null kind is
 * written without the key and then read back as "".
 */
package com.veltatec.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocalControlResponseMessage extends LocalControlMessage {
	
	/**
	 * Values written under the "kind" key by the subclasses, for example "timeout" for
	 * TimeoutResponse.
	 */
	public static final String KIND_MISS_PARAMETER = "missparameter";
	public static final String KIND_UNKNOW = "unknow";
	public static final String KIND_TIMEOUT = "timeout";
	public static final String KIND_DISCONNECT = "DISCONNECTED";
	/**
	 * JSON keys read and written by this class and its subclasses.
	 */
	public static final String KIND = "kind";
	public static final String RESPONSE_COMMAND = "command";
	public static final String RESPONSE_ADDRESS = "address";
	public static final String RESPONSE_DISCONNECT_REASON = "reason";
	public static final String RESPONSE_MISSED_PARAMETER = "missed_parameter";
	public static final String RESPONSE_COMMAND_TYPE = "command_type";
	/**
	 * Response command identifiers, all prefixed "cmd_rsp_".
	 */
	public static final String RESPONSE_COMMAND_TAKE_PHOTO_BUTTON_CLICKED = "cmd_rsp_camera_takephoto_clicked";
	public static final String RESPONSE_COMMAND_CONNECT_AND_STARTUP_CAMERA = "cmd_rsp_startup_camera";
	public static final String RESPONSE_COMMAND_CLOSE_CAMERA = "cmd_rsp_close_camera";
	public static final String RESPONSE_COMMAND_TAKE_VIDEO_RECORDING_CLICKED = "cmd_rsp_camera_video_record_clicked";
	public static final String RESPONSE_COMMAND_GET_PHOTO_TIMESTAMP = "cmd_rsp_get_photo_timestamp";
	public static final String RESPONSE_COMMAND_GET_VIDEO_RECORDING_TIMESTAMP = "cmd_rsp_get_video_record_timestamp";
	public static final String RESPONSE_COMMAND_GET_CAMERA_PICTURE_RATIO = "cmd_rsp_get_picture_ratio"; //get picture rstio
	public static final String RESPONSE_COMMAND_GET_CAMERA_PICTURE_SIZE ="cmd_rsp_get_picture_size";
	public static final String RESPONSE_COMMAND_GET_CAMERA_FACE_DETECT_MODE = "cmd_rsp_get_face_detect_mode";
	public static final String RESPONSE_COMMAND_GET_CAMERA_CONTINUE_SHOT_NUMBER = "cmd_rsp_get_camera_continue_shot_number";
	public static final String RESPONSE_COMMAND_GET_CAMERA_HDR_MODE = "cmd_rsp_get_hdr_mode";
	public static final String RESPONSE_COMMAND_GET_CAMERA_RECORD_GPS_LOCATION_MODE = "cmd_rsp_get_record_gps_location_mode";
	public static final String RESPONSE_COMMAND_GET_CAMERA_FLASHLIGHT_MODE = "cmd_rsp_get_flashlight_mode";
	public static final String RESPONSE_COMMAND_GET_CAMERA_ANTI_SHAKE_MODE = "cmd_rsp_get_anti_shake_mode";
	public static final String RESPONSE_COMMAND_GET_CAMERA_SCENE_MODE = "cmd_rsp_get_scene_mode";
	public static final String RESPONSE_COMMAND_GET_CAMERA_WHITE_BALANCE_MODE = "cmd_rsp_get_white_balance_mode";
	public static final String RESPONSE_COMMAND_GET_CAMERA_WORKING_MODE = "cmd_rsp_get_camera_working_mode";
	public static final String RESPONSE_COMMAND_GET_VIDEO_QUALITY = "cmd_rsp_get_video_quality";
	public static final String RESPONSE_COMMAND_GET_POWER_STATUS = "cmd_rsp_get_camera_power_status";
	public static final String RESPONSE_COMMAND_GET_CAMERA_STORAGE_REMAINING = "cmd_rsp_get_camera_storage_remaining";
	public static final String RESPONSE_COMMAND_GET_CAMERA_VIDEO_RECORDING_STATE = "cmd_rsp_get_camera_video_recording_state";
	public static final String RESPONSE_COMMAND_GET_CAMERA_OPEN_STATE = "cmd_rsp_get_camera_isopen";
	public static final String RESPONSE_COMMAND_GET_VIDEO_3DR_MODE = "cmd_rsp_get_video_3dnr_mode";
	public static final String RESPONSE_COMMAND_GET_VIDEO_EIS_MODE = "cmd_rsp_get_video_eis_mode";
	public static final String RESPONSE_COMMAND_GET_VIDEO_LOOP_RECORDING = "cmd_rsp_get_video_loop_recording";
	public static final String RESPONSE_COMMAND_GET_VIDEO_LOOP_RECORDING_AUTO_DELETE_FILE = "cmd_rsp_get_video_loop_rec_auto_del";
	public static final String RESPONSE_COMMAND_GET_VIDEO_TIME_LAPSE_FRAME_INTERVAL = "cmd_rsp_get_video_time_lapse_frame_interval";
	public static final String RESPONSE_COMMAND_GET_VIDEO_RECOR_AUDIO = "cmd_rsp_get_videorecord_audio";
	public static final String RESPONSE_COMMAND_GET_VIDEO_HD_RECORDING_MODE = "cmd_rsp_get_video_hd_recording_mode";
	public static final String RESPONSE_COMMAND_RETURN_VALUE_BOOL ="cmd_rsp_return_value_bool";
	public static final String RESPONSE_COMMAND_RETURN_VALUE_STRING ="cmd_rsp_return_value_string";
	
	
	
	/**
	 * Null until a constructor or parserJson sets it. The channel constructor leaves it null, so
	 * subclasses using that constructor assign their own kind.
	 */
	protected String mKind;

	/**
	 * A null argument is passed to super but not stored, so mKind stays null rather than failing.
	 */
	public LocalControlResponseMessage(String kind_commond) {
		super(kind_commond);
		mMessageType = MESSAGE_TYPE_RESPONSE;
		if ((kind_commond != null)) {
			mKind = kind_commond;
		}
	}
	
	public LocalControlResponseMessage(int channelType, int channelId) {
		super(channelType, channelId);
		mMessageType = MESSAGE_TYPE_RESPONSE;
	}
	
	public String getKind(){
		return mKind;
	}
	
	/**
	 * Writes the message id field inherited from LocalControlMessage.
	 */
	public void setMessageId(int messageId){
		this.mMessageId = messageId;
	}

	@Override
	public void parserJson(JSONObject json) {
		super.parserJson(json);
		// optString returns "" when the key is absent, so after parsing, mKind is never null.
		mKind = json.optString(KIND);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// org.json drops the key when the value is null, so a message with no kind produces
			// JSON without "kind".
			json.put(KIND, mKind);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
