/*
 * Static helpers over the default Bluetooth adapter, fetched anew on each call so no state is
 * kept. They start and cancel discovery, bond with a remote device or cancel bonding, and read the
 * bonded devices, local address, adapter state and enabled flag. Bonding and cancelling go through
 * reflection: the no-argument createBond or cancelBondProcess is looked up on the given class,
 * invoked on the device, and its Boolean result unboxed. The pair and stop-pair wrappers print any
 * exception instead of throwing it.
 */
package com.veltatec.network.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothInterface {

	// 与设备配对
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice)
			throws Exception {
		// getMethod finds only public methods and throws NoSuchMethodException when none matches.
		// A null result from invoke would fail on unboxing at the return.
		Method createBondMethod = btClass.getMethod("createBond");
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	public static void initBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	public static boolean discoverDevice() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		// A running scan is cancelled before the new request, and the result tells whether the
		// start was accepted.
		return adapter.startDiscovery();
	}

	public static void cancelDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	public static void pairRemoteDevice(String macAddress) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getRemoteDevice throws IllegalArgumentException for a malformed MAC string, and that is
		// not caught here.
		BluetoothDevice btDevice = adapter.getRemoteDevice(macAddress);
		if (btDevice != null) {
			try {
				// The bond result is ignored, so the caller learns nothing of success or failure
				// from this method.
				createBond(BluetoothDevice.class, btDevice);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean cancelBondProcess(Class<?> btClass,
			BluetoothDevice btDevice) throws Exception {
		Method createBondMethod = btClass.getMethod("cancelBondProcess");
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	public static void stopPairRemoteDevice(BluetoothDevice btDevice) {
		if (btDevice != null) {
			try {
				cancelBondProcess(BluetoothDevice.class, btDevice);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Set<BluetoothDevice> getBondedDevice() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter.getBondedDevices();
	}

	public static String getBluetoothAddress() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter.getAddress();
	}

	/**
	 * The value is one of the adapter's STATE_ constants, such as BluetoothAdapter.STATE_ON.
	 */
	public static int getBluetoothState() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter.getState();
	}

	public static boolean isDiscovering() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter.isDiscovering();
	}

	public static boolean isEnable() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter.isEnabled();
	}

}
