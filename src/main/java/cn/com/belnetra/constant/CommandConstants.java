/*
 * Holds string tokens for switch commands and setting replies; "on" and "off" are the same text in
 * both directions.
 */
package cn.com.belnetra.constant;

public class CommandConstants {

	public static final String COMMAND_SWITCH_ON = "on";

	public static final String COMMAND_SWITCH_OFF = "off";

	public static final String RESPONSE_SETTING_COMMAND_SWITCH_ON = "on";

	public static final String RESPONSE_SETTING_COMMAND_SWITCH_OFF = "off";

	public static final String RESPONSE_SETTING_CAMERA_VIDEO_MODE = "videomode";

}
