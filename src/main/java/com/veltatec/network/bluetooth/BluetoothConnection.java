/*
 * Adapts a Bluetooth device and its chat service to IConnection. The address is read from the
 * device, text goes out as the string's bytes through the service's write, and release stops the
 * service. All three methods hold the object's lock, so they never run at the same time on one
 * connection.
 */
package com.veltatec.network.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.veltatec.network.IConnection;

public class BluetoothConnection implements IConnection {
	private static final String TAG = BluetoothConnection.class.getSimpleName();

	private BluetoothDevice mBtDevice;
	private BluetoothChatService mBtChatService;

	public BluetoothConnection(BluetoothDevice device,
			BluetoothChatService btChatService) {
		mBtDevice = device;
		mBtChatService = btChatService;
	}

	@Override
	public synchronized String getBluetoothAddress() {
		return mBtDevice.getAddress();
	}

	@Override
	public synchronized void sendMessage(String message) {
		if (message == null) {
			throw new IllegalArgumentException("message should not be null");
		}

		// A null message throws, and an empty one is skipped, so write only ever gets at least one
		// byte.
		if (message.length() > 0) {
			mBtChatService.write(message.getBytes());
		}
	}

	@Override
	public synchronized void release() {
		Log.d(TAG, "release connection!");
		mBtChatService.stop();
		mBtChatService = null;
	}
}
