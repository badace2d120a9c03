/*
 * A single shared instance sends JSON control requests through a ConnectionRouter, tracks each
 * pending request by channel id, and turns replies and timeouts into ResponseListener callbacks.
 * sendCommand sends a request, drops any queued request with the same command name, and stores the
 * new one. Incoming text is parsed by MessageFactory and passed to handleCommandResponse, which
 * notifies listeners and then clears the matching queue entry. A background thread scans the queue
 * every second and posts a TimeoutResponse for each timed-out request to the Handler, so timeouts
 * take the same path. setConnectionRouter must be called before sendCommand.
 */
package com.veltatec.command;

import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.veltatec.network.ConnectionRouter;
import com.veltatec.network.wifi.WifiCommandAddress;
import com.veltatec.protocol.factory.MessageFactory;
import com.veltatec.protocol.message.LocalControlMessage;
import com.veltatec.protocol.message.LocalControlRequestMessage;
import com.veltatec.protocol.message.LocalControlResponseMessage;
import com.veltatec.protocol.message.MissParameterResponse;
import com.veltatec.protocol.message.TimeoutResponse;
import com.veltatec.protocol.message.UnknowResponse;
import com.veltatec.remote.listener.ResponseListener;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandHandler {

    private static final String TAG = CommandHandler.class.getSimpleName();

    /**
     * Eager creation runs the constructor when the class loads, so the Handler binds to the Looper
     * of the first thread that touches this class, and timeout callbacks run on that thread.
     */
    private static final CommandHandler sInstance = new CommandHandler();

    private CopyOnWriteArrayList<ResponseListener> mResponseListeners;

    /**
     * Pending requests are keyed by channel id, with at most one per channel and, after each
     * sendCommand, at most one per command name; every access synchronizes on this object.
     */
    private SparseArray<LocalControlRequestMessage> mCommandQueue;

    private ConnectionRouter mRouter;

    private TimeOutLooper mTimeOutLooper;
    private Handler mHandler;

    private CommandHandler() {
        mResponseListeners = new CopyOnWriteArrayList<ResponseListener>();
        mCommandQueue = new SparseArray<LocalControlRequestMessage>();
        mTimeOutLooper = new TimeOutLooper();
        mHandler = new Handler();
        mTimeOutLooper.start();
    }

    public static CommandHandler getInstance() {
        return sInstance;
    }

    public void setWifiCommandAddress(WifiCommandAddress address) {
        sInstance.mRouter.setWifiCommandAddress(address);
    }

    /**
     * Exceptions are caught here and only logged, including a ClassCastException when the parsed
     * message is not a response.
     */
    private ConnectionRouter.OnReceiveMessageListener mReceiveMessage = new ConnectionRouter.OnReceiveMessageListener() {

        @Override
        public void onReceiveMessage(String message) {
            Log.d(TAG, "onReceiveMessage message:" + message);
            try {

                LocalControlMessage response = MessageFactory.getFactory(message).createMessage(
                        -1, -1);

                handleCommandResponse((LocalControlResponseMessage) response);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onReceiveMessage: " + e.getMessage());
            }
        }
    };

    private void handleCommandResponse(LocalControlResponseMessage response) {

        // Pin-check replies claimed by the router reach no listener, but their queue entry is
        // still removed below.
        if (mRouter.handlePinCheckResponse(response)) {
            // consumed by the router's pin check
        } else if (response instanceof TimeoutResponse) {
            for (ResponseListener listener : mResponseListeners) {
                listener.onTimeout(response);
            }
        } else {

            if (response instanceof UnknowResponse) {
                String command = ((UnknowResponse) response).getCommand();

                Log.e(TAG, "Unknow command: " + command);
            } else if (response instanceof MissParameterResponse) {
                ArrayList<String> parameters = ((MissParameterResponse) response)
                        .getMissedParameters();
                // For example, parameters ["a","b","c"] give "a,b,c", and an empty list gives "".
                String missedParameter = "";
                for (int i = 0; i < parameters.size(); i++) {
                    missedParameter += parameters.get(i);
                    if (i < parameters.size() - 1) {
                        missedParameter += ",";
                    }
                }
                Log.e(TAG, "Missed parameter: " + missedParameter);
            }

            // Unknown-command and missing-parameter replies are logged above and are still
            // delivered to listeners.
            for (ResponseListener listener : mResponseListeners) {
                listener.onCommandReceived(response);
            }
        }

        // Every branch reaches this removal, so both a reply and a timeout clear the pending
        // request for that channel.
        synchronized (mCommandQueue) {
            mCommandQueue.remove(response.getChannelId());
        }

    }

    public static void sendCommand(LocalControlRequestMessage command) {
        if (sInstance.mRouter == null) {
            throw new IllegalStateException("Connection router must be set before set command!");
        }

        sInstance.mRouter.sendMessage(command.toJson().toString());

        synchronized (sInstance.mCommandQueue) {
            // Matching channels are collected first and removed afterwards, so valueAt indices do
            // not shift during the scan. For example, queue {3:getX, 5:setY} plus new command
            // 7:getX leaves {5:setY, 7:getX}.
            ArrayList<Integer> removeList = new ArrayList<Integer>();
            for (int i = 0; i < sInstance.mCommandQueue.size(); i++) {
                LocalControlRequestMessage removeCommand = sInstance.mCommandQueue.valueAt(i);
                // 对于同一类命令:删除之前发送同一类的控制命令之前
                if (command.getCommand().equals(removeCommand.getCommand())) {
                    removeList.add(removeCommand.getChannelId());
                    Log.d(TAG, "removeCommand=" + removeCommand.getCommand());
                }
            }

            for (Integer channel : removeList) {
                sInstance.mCommandQueue.remove(channel);
            }
            // A request that reuses a queued channel id replaces that entry.
            sInstance.mCommandQueue.put(command.getChannelId(), command);
        }
    }

    public static void setConnectionRouter(ConnectionRouter router) {
        // Only the first non-null router is kept, and later calls are ignored, so the receive
        // listener is attached once.
        if (sInstance.mRouter == null && router != null) {
            sInstance.mRouter = router;
            sInstance.mRouter.setOnReceiveMessageListener(sInstance.mReceiveMessage);
        }
    }

    public static ConnectionRouter getConnectionRouter() {
        return sInstance.mRouter;
    }

    /**
     * A listener is added only once; the copy-on-write list lets listeners unregister while a
     * dispatch loop is running.
     */
    public static void setResponseListener(ResponseListener listener) {
        if (!sInstance.mResponseListeners.contains(listener)) {
            sInstance.mResponseListeners.add(listener);
        }
    }

    public static void removeResponseListener(ResponseListener listener) {
        sInstance.mResponseListeners.remove(listener);
    }

    private class TimeOutLooper extends Thread {

        @Override
        public void run() {
            super.run();
            // The loop never exits, and an interrupt is only logged before the next check.
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Timed-out entries are not removed here, so the same request can be posted again
                // on the next tick if its earlier task has not run yet.
                synchronized (mCommandQueue) {
                    for (int i = 0; i < mCommandQueue.size(); i++) {
                        LocalControlRequestMessage command = mCommandQueue.valueAt(i);
                        
                        Log.d(TAG, "command = " + command.toJson().toString() + ", SendTime = "
                                + command.getSendTime() + ", isTimeout = " + command.isTimeout());
                        
                        if (command.isTimeout()) {
                            onResponseTimeout(command);
                        }
                    }
                }
            }
        }

        /**
         * Copying the channel id, message id and command lets listeners match the timeout to its
         * request, and lets handleCommandResponse remove the right queue entry.
         */
        private void onResponseTimeout(LocalControlRequestMessage command) {
            TimeoutResponse response = new TimeoutResponse(command.getChannleType(), command
                    .getChannelId());
            response.setMessageId(command.getMessageId());
            response.setCommand(command.getCommand());
            // Posting moves listener calls and queue removal off this looping thread and onto the
            // Handler's thread.
            mHandler.post(new ResponseTimeoutTask(response));
        }
    }

    private class ResponseTimeoutTask implements Runnable {

        private LocalControlResponseMessage mResponse;

        public ResponseTimeoutTask(LocalControlResponseMessage response) {
            mResponse = response;
        }

        @Override
        public void run() {
            handleCommandResponse(mResponse);
        }

    }
}
