package cn.com.belnetra.constant;

public class CameraConstants {

	public static final String CAMERA_WIFI_NAME_STARTWITH = "";

	public static final String CAMERA_WIFI_PASSWORD_DEFAULT = "00000000";

	public static final String CAMERA_DOWNLOAD_FOLDER_NAME = "cherry";

	/**
	 * The stream, media and command addresses all use the same camera host, set by the system
	 * property "camera.host".
	 */
	public static final String CAMERA_COMMAND_CONNECT_IP = System.getProperty("camera.host", "192.168.43.1");

	public static final String CAMERA_RTSP_URI = "rtsp://" + CAMERA_COMMAND_CONNECT_IP + ":8086/PSIA/Streaming/channels/2?videoCodecType=H.264";

	public static final String CAMERA_MEIDA_URL = "http://" + CAMERA_COMMAND_CONNECT_IP + ":8089/";

	public static final String CAMERA_COMMAND_CONNECT_PORT = "8801";

}
