/*
 * Callback contract for a local control response either arriving or timing out.
 */
package com.veltatec.remote.listener;

import com.veltatec.protocol.message.LocalControlResponseMessage;

public interface ResponseListener {
    public void onCommandReceived(LocalControlResponseMessage response);
    public void onTimeout(LocalControlResponseMessage message);
}
