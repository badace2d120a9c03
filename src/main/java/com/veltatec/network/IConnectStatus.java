/*
 * Notified by ConnectionRouter about Wi-Fi link connects, disconnects and failed attempts.
 */
package com.veltatec.network;

public interface IConnectStatus {
	void onConnected();
	void onDisconnect();
	void onConnectFailed();
}
