package com.veltatec.network.bluetooth;

/**
 * A callback whose two methods each receive a state code, and the five STATE_ constants, numbered
 * 0 to 4, name those codes.
 */
public interface BluetoothStateListener {
	public static final int STATE_PAIRING = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_PIN_CHECKING = 2;
	public static final int STATE_WIFI_SCANNING = 3;
	public static final int STATE_REGISTERING = 4;

	public void onStateChanged(int state);
	
	public void onError(int state);
}
