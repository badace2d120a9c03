/*
 * Reports the device's connectivity. getNetConnectState returns one of the three state constants
 * and checks Wi-Fi before mobile, while isNetworkAvailable accepts any network in the connected
 * state.
 */
package cn.com.belnetra.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检测工具类
 */
public class NetworkUtils {
    /**
     * 未联网.
     */
    public static final int STATE_CONNECT_NONE   = 0;
    /**
     * Wifi连接.
     */
    public static final int STATE_CONNECT_WIFI   = 1;
    /**
     * 移动网络连接.
     */
    public static final int STATE_CONNECT_MOBILE = 2;

    /**
     * Wifi状态.
     * @param context 上下文环境
     * @return 联网状态
     */
    public static int getNetConnectState(Context context) {
        // Starts at STATE_CONNECT_NONE and keeps it when neither Wi-Fi nor mobile info exists and
        // is connected; a device connected to both reports STATE_CONNECT_WIFI.
        int state = 0;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifiInfo != null && mWifiInfo.isConnected()) {
            state = STATE_CONNECT_WIFI;
        } else {
            NetworkInfo mMobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileInfo != null && mMobileInfo.isConnected()) {
                state = STATE_CONNECT_MOBILE;
            }
        }
        return state;
    }

    /**
     * 网络连接检查.
     * @param context 上下文环境
     * @return 是否连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）    
        if (connManager != null) {
            NetworkInfo [] info = connManager.getAllNetworkInfo();  
            // Returns true at the first network found in CONNECTED state; a null manager or no
            // connected entry gives false.
            for (int i = 0; i < info.length; i++) {  
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
                    return true;  
                }  
            }  
        }
        return false;
    }
}
