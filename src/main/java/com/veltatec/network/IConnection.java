/*
 * A transport link the router installs, writes text to and releases.
 */
package com.veltatec.network;

public interface IConnection {
	String getBluetoothAddress();
	void release();
	void sendMessage(String message);
}
