/*
 * Gathers constants used across the app: int timing values, a log prefix, a preferences file name,
 * bundle keys and, in a nested class, setting item identifiers. Several timing values come in
 * pairs of an interval and a total.
 */
package cn.com.belnetra.constant;

public class Constants {

	public static final int COMMON_BACK_EXIT_WAIT_TIME = 2000;

	/**
	 * The prefix ends in a space, so any message that follows it is separated from it.
	 */
	public static final String LOG_COMMON_STARTWITH = "estep log: ";

	public static final int LOADING_STAY_TIME = 100;

	public static final String SP_SETTING_XML_NAME = "estep_setting";

	public static final int CONNECT_WAIT_START_TIME = 2000;

	/**
	 * With a total of 20000 and an interval of 2000, the total spans ten intervals; change both
	 * together to keep that ratio.
	 */
	public static final int CONNECT_SEARCH_CAMERAS_TIME_INTERVAL = 2000;

	public static final int CONNECT_SEARCH_CAMERAS_TIME_TOTAL = 20000;

	/**
	 * 16500 divided by 1500 gives eleven intervals, so the total is an exact multiple of the
	 * interval.
	 */
	public static final int CONNECT_CAMERA_TIME_INTERVAL = 1500;

	public static final int CONNECT_CAMERA_TIME_TOTAL = 16500;

	public static final int CONNECT_INPUT_PASSWORD_WRONG_TIME = 3;

	public static final int CONNECT_GOTO_TACK_PIC_TIME = 3000;

	/**
	 * Same value as CONNECT_CAMERA_TIME_TOTAL but written as its own literal, so changing one
	 * leaves the other as it is.
	 */
	public static final int PROGRESS_SHOW_MAX_TIME = 16500;

	public static final int GET_CAMERA_VIDEO_RECORDING_STATE_TIME = 1000;

	/**
	 * TAKING_PICTURE_TIME_TOTAL works out to 30000 * 10 * 60 = 18000000, which is 600 times this
	 * interval, and the int product stays well within range.
	 */
	public static final int TAKING_PICTURE_TIME_INTERVAL = 30000;
	public static final int TAKING_PICTURE_TIME_TOTAL = 30000 * 10 * 60;
	/**
	 * A one-character suffix, the percent sign, held as a String rather than a char.
	 */
	public static final String TAKING_PICTURE_POWER_STATUS_END_WITH = "%";

	public static final String BUNDLE_PLAY_PART = "bundle_play_part";
	public static final String BUNDLE_DOWNLOAD_PART = "bundle_download_part";

	public static final String BUNDLE_SETTING_MORE_ITEM_ID = "bundle_setting_more_item_id";
	public static final String BUNDLE_SETTING_MORE_ITEM_INPUT_PARAM = "bundle_setting_more_item_input_param";
	public static final String BUNDLE_SETTING_MORE_ITEM_SHOW_PARAM = "bundle_setting_more_item_show_param";

	/**
	 * Each identifier is a distinct lower-case string except SETTING_CAMERA_HDR, whose value keeps
	 * "HDR" in upper case, so exact-case comparisons must use it as written.
	 */
	public static class SettingItemId {

		public static final String RESOLUTION = "setting_more_resolution";

		public static final String SETTING_POWER_STATUS = "setting_power_status";
		public static final String SETTING_CAMERA_STORAGE_REMAINING = "setting_camera_storage_remaining";
		public static final String SETTING_CAMERA_SHOT_NUMBER = "setting_camera_shot_number";
		public static final String SETTING_CAMERA_WORKING = "setting_camera_working";

		public static final String SETTING_CAMERA_RECORD_GPS_LOCATION = "setting_camera_record_gps_location";
		public static final String SETTING_CAMERA_SCENE = "setting_camera_scene";
		public static final String SETTING_CAMERA_FACE_DETECT = "setting_camera_face_detect";
		public static final String SETTING_CAMERA_WHITE_BALANCE = "setting_camera_white_balance";
		public static final String SETTING_CAMERA_ANTI_SHAKE = "setting_camera_anti_shake";
		public static final String SETTING_CAMERA_HDR = "setting_camera_HDR";
		public static final String SETTING_CAMERA_FLASHLIGHT = "setting_camera_flashlight";
		public static final String SETTING_CAMERA_PICTURE_SIZE = "setting_camera_picture_size";
		public static final String SETTING_PHOTO_TIMESTAMP_SETTING = "setting_photo_timestamp_setting";

		public static final String SETTING_VIDEO_QUALITY = "setting_video_quality";
		public static final String SETTING_VIDEO_RECORD_AUDIO = "setting_video_record_audio";
		public static final String SETTING_VIDEO_TIMESTAMP_SETTING = "setting_video_timestamp_setting";
		public static final String SETTING_VIDEO_LOOP_RECORDING = "setting_video_loop_recording";
		public static final String SETTING_VIDEO_LOOP_RECORDING_AUTO_DELETE_OLD_FILE = "setting_video_loop_recording_auto_delete_old_file";
		public static final String SETTING_VIDEO_HD_RECORDING = "setting_video_hd_recording";
		public static final String SETTING_VIDEO_TIME_LAPSE_FRAME_INTERVAL = "setting_video_time_lapse_frame_interval";
		public static final String SETTING_VIDEO_3DNR = "setting_video_3dnr";
		public static final String SETTING_VIDEO_EIS = "setting_video_eis";

	}

}
