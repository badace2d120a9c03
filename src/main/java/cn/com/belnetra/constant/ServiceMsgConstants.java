/*
 * Two int codes, 0 and 1, telling screen-on messages from screen-off ones.
 */
package cn.com.belnetra.constant;

public class ServiceMsgConstants {

	public static final int SERVICE_MSG_SCREEN_ON = 0;
	
	public static final int SERVICE_MSG_SCREEN_OFF = 1;
	
}
