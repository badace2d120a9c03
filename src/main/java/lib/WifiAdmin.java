/*
 * Wraps the system WifiManager, obtained through the application context, to switch Wi-Fi on,
 * start a scan, read the results and saved networks, and join a network. CreateWifiInfo builds an
 * open, WEP or WPA configuration, and addNetwork registers it and connects to it.
 */
package lib;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Opens Wi-Fi, scans, and joins a network, on the platform's WifiManager.
 */
public class WifiAdmin {

	private WifiManager mWifiManager;

	/**
	 * Holds the last list that getConfiguration fetched.
	 */
	private List<WifiConfiguration> mWifiConfiguration;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			// The radio is switched on only when it is off.
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		// This only starts a scan; getWifiList returns whatever results the system holds when it
		// is called.
		mWifiManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}

	public List<WifiConfiguration> getConfiguration() {
		mWifiConfiguration = mWifiManager.getConfiguredNetworks();
		return mWifiConfiguration;
	}

	/**
	 * @param type 1 open, 2 WEP, 3 WPA
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// Quoting tells the platform that the SSID, and the keys below, are plain text rather than
		// hex.
		config.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/**
	 * Adds the network and enables it.
	 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// The true argument makes the system disable the other networks, so the device joins this
		// one.
		return mWifiManager.enableNetwork(netId, true);
	}
}
