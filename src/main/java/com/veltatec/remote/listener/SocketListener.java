/*
 * Callbacks reporting socket connected, keeped and lost events for a given IP string.
 */
package com.veltatec.remote.listener;

public interface SocketListener {
    public void onSocketConnected(String ip, boolean asClient);
    public void onSocketKeeped(String ip);
    public void onSocketLost(String ip);
}
