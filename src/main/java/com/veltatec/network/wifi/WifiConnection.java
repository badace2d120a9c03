/*
 * Presents a Wi-Fi socket session as an IConnection keyed by a Bluetooth address. The constructor
 * builds a WifiChatService for the address's IP and port, connect starts it, and sendMessage hands
 * the string's bytes to its write. Release disconnects the service and then clears the field, so
 * connect and sendMessage do nothing afterwards.
 */
package com.veltatec.network.wifi;

import android.os.Handler;

import com.veltatec.network.IConnection;

public class WifiConnection implements IConnection {
	private String mBtAddress;
	private WifiCommandAddress mWifiAddress;
	private WifiChatService mWifiChatService;

	public WifiConnection(String btAddress,
			WifiCommandAddress wifiAddress, Handler handler) {
		if (btAddress == null || wifiAddress == null) {
			throw new IllegalArgumentException(
					"btAddress or wifiAddress should not be null");
		}

		mBtAddress = btAddress;
		mWifiAddress = wifiAddress;

		mWifiChatService = new WifiChatService(mWifiAddress.mIpAddress,
				mWifiAddress.mPort, mBtAddress, handler);
	}

	public void connect() {
		if (mWifiChatService != null) {
			mWifiChatService.connect();
		}
	}

	@Override
	public String getBluetoothAddress() {
		return mBtAddress;
	}

	@Override
	public void sendMessage(String message) {
		if (message == null) {
			throw new IllegalArgumentException("message should not be null");
		}

		// As with Bluetooth, empty text is skipped, and so is any text after release.
		if (message.length() > 0 && mWifiChatService != null) {
			mWifiChatService.write(message.getBytes());
		}
	}

	@Override
	public void release() {
		// The null check makes a second release do nothing, so only the first call disconnects.
		if (mWifiChatService != null) {
			mWifiChatService.disconnect();
			mWifiChatService = null;
		}
	}
}
