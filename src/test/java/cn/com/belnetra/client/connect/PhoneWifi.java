package cn.com.belnetra.client.connect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The phone's Wi-Fi for tests (use with @Config(shadows = PhoneWifi.class)): Robolectric's Wi-Fi
 * shadow that joins a network when it is enabled with the camera's password, showing the joined
 * name as the Wi-Fi network's extra info as a phone does.
 */
@Implements(WifiManager.class)
public class PhoneWifi extends ShadowWifiManager {

	/** The password the camera networks accept. */
	public static String cameraPwd = "00000000";

	@Implementation
	@Override
	protected boolean enableNetwork(int netId, boolean attemptConnect) {
		WifiConfiguration config = getWifiConfiguration(netId);
		// preSharedKey is held in quotes, so the password is quoted before comparing. A wrong key
		// joins nothing, but the network is still enabled.
		if (config != null && ("\"" + cameraPwd + "\"").equals(config.preSharedKey)) {
			join(config.SSID);
		}
		// Calling super keeps the Robolectric shadow's own bookkeeping and return value.
		return super.enableNetwork(netId, attemptConnect);
	}

	/** Shows the phone as joined to the given network (a name in quotes, as Android gives it). */
	public static void join(String quotedSsid) {
		// A connected Wi-Fi network whose extra info carries the quoted name of the network
		// joined.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo(quotedSsid);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
	}

	/** Sets what a scan finds: pairs of name and capabilities. */
	public static void scan(String... nameAndCapabilities) {
		List<ScanResult> list = new ArrayList<ScanResult>();
		// Arguments are read in pairs. An odd count throws ArrayIndexOutOfBoundsException at the
		// last name, and no arguments give an empty scan.
		for (int i = 0; i < nameAndCapabilities.length; i += 2) {
			ScanResult r = new ScanResult();
			r.SSID = nameAndCapabilities[i];
			r.capabilities = nameAndCapabilities[i + 1];
			list.add(r);
		}
		// Each call replaces the previous scan results.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WIFI_SERVICE)).setScanResults(list);
	}

	/** The networks the app has added, last one last. */
	public static List<WifiConfiguration> added() {
		// Every network the app added is listed, whether or not it joined, so tests count attempts
		// with it.
		return ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.getConfiguredNetworks();
	}
}
