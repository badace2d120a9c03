package com.veltatec.network.wifi;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.veltatec.protocol.Datagram;
import com.veltatec.protocol.DatagramParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One TCP session per instance: a connect thread that reads, a writer looper that sends, and a
 * timer probing reachability. Events go to the supplied handler carrying the Bluetooth address.
 */
public class WifiChatService {
	private static final boolean DEBUG =  false;
	
	public static final int MESSAGE_CONNECTED = 1000;
	public static final int MESSAGE_CONNECT_FAILED = 1001;
	public static final int MESSAGE_DISCONNECTED = 1002;
	public static final int MESSAGE_SENT = 1003;
	public static final int MESSAGE_RECEIVED = 1004;
	public static final int MESSAGE_VERSION_NOT_MATCH = 1005;

	public static final String BT_ADDRESS = "device_address";
	private static final String TAG = "WifiChatService";
	
	private boolean mDisconnectMannually = false;
	
	private Timer mCheckServerAliveTimer = new Timer(
			WifiChatService.class.getSimpleName());

	/**
	 * A failed or timed-out probe tears the session down; the disconnect event is posted only if
	 * the user did not ask to disconnect.
	 */
	private final Runnable mCheckServerAliveTask = new Runnable() {
		@Override
		public void run() {
			boolean aliveFlag = false;
			// Read once, as release on another thread may clear the field meanwhile.
			Socket socket = mSocket;
			try {
				if (socket != null) {
					// Blocks the timer thread up to 10 seconds per probe.
					aliveFlag = socket.getInetAddress().isReachable(10000);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG, "Client may not alive: e = " + e);
			}

			if (aliveFlag) {
				Log.d(TAG, "Check server alive ... Server is alive");
			} else {
				Log.d(TAG, "Check server alive ... Server is not alive");
				release();
				if (!mDisconnectMannually) {
					postMessage(MESSAGE_DISCONNECTED);
				}
			}
		}
	};

	private Socket mSocket;
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private final Handler mHandler;
	private String mHost;
	private int mPort;
	private String mBtAddress;
	private ConnectThread mConnectThread;
	private WriterThread mWriterThread;
	private DatagramParser mDatagramParser;
	
	private DatagramParser.OnDatagramRead mOnDatagramRead = new DatagramParser.OnDatagramRead() {

		@Override
		public void onDatagramRead(Datagram datagram) {
			String readMessage = new String(datagram.mData);
			Log.d(TAG, "Message: '" + readMessage + "' receive success!");
			mHandler.obtainMessage(MESSAGE_RECEIVED, -1, -1, readMessage)
					.sendToTarget();
		}

		@Override
		public void onVersionNotMatch(int version) {
			mHandler.obtainMessage(MESSAGE_VERSION_NOT_MATCH, version, -1)
					.sendToTarget();
		}};
				
	public WifiChatService(String host, int port, String btAddress, Handler handler) {
		if (host == null || handler == null || btAddress == null) {
			throw new IllegalStateException(
					"host & handler & btAddress should not be null!");
		}

		mHost = host;
		mPort = port;
		mBtAddress = btAddress;
		mHandler = handler;
		mDatagramParser = new DatagramParser(mOnDatagramRead);
	}

	public synchronized void connect() {
		// Any earlier socket and threads are closed before a new attempt starts; the new session
		// reports its own failures and losses, whatever ended the last one.
		release();
		mDisconnectMannually = false;

		Log.d(TAG, "connect ...");

		mConnectThread = new ConnectThread();
		mConnectThread.start();
	}

	public synchronized void disconnect() {
		Log.d(TAG, "disconnect ...");
		
		// Set before release so the threads that see the closed socket do not report a disconnect
		// event.
		mDisconnectMannually = true;
		release();
	}

	private synchronized void release() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocket = null;
		}
		
		if (mWriterThread != null) {
			// The writer looper itself is not stopped by release, only the reference dropped.
			mWriterThread.quit();
			mWriterThread = null;
		}
		
		if (mConnectThread != null) {
			// quit cancels the timer, and the thread's attempt then ends without reporting;
			// connectSocket starts a new timer for a later session.
			mConnectThread.quit();
			mConnectThread = null;
		}
	}

	/**
	 * Data is dropped until the writer thread exists, that is until connectSocket succeeds.
	 */
	public void write(byte[] data) {
		WriterThread writer = mWriterThread;
		if (writer != null) {
			Datagram datagram = new Datagram(data);
			writer.write(datagram.getBytes());
		}
	}

	/**
	 * Releases the session only for the thread that still owns it; a thread that connect or
	 * disconnect replaced gets false and reports nothing.
	 */
	private synchronized boolean releaseCurrent(ConnectThread thread) {
		if (thread != mConnectThread) {
			return false;
		}
		release();
		return true;
	}

	private class ConnectThread extends Thread {
		private static final int CONNECTION_RETRY_COUNT = 3;
		private volatile boolean mQuit;

		@Override
		public void run() {
			try {
				connectSocket();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "connect failed!" + e.getMessage());
				if (releaseCurrent(this) && !mDisconnectMannually) {
					postMessage(MESSAGE_CONNECT_FAILED);
				}
				return;
			}
			
			InputStream in;
			synchronized (WifiChatService.this) {
				// No writer starts for a session that was released meanwhile.
				if (mConnectThread != this) {
					return;
				}
				in = mInputStream;
				mWriterThread = new WriterThread();
				mWriterThread.start();
			}

			byte[] buffer = new byte[1024];
			int bytes;
			// Keep listening to the InputStream while connected
			while (true) {
				try {
					// Read from the InputStream
					bytes = in.read(buffer);
					// Zero bytes are passed on harmlessly; only -1 means the peer closed the
					// stream.
					if (bytes >= 0) {
						mDatagramParser.putBytes(buffer, bytes);
					} else {
						throw new IOException("End of stream");
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "Exception when read: " + e);
					// Whoever closed the socket (disconnect, a failed probe or write) has already
					// released the session and reported it, so a loss is reported only once.
					if (releaseCurrent(this) && !mDisconnectMannually) {
						postMessage(MESSAGE_DISCONNECTED);
					}
					break;
				}
			}
		
		}

		/**
		 * Up to 3 attempts, 3 seconds each with a 1 second pause after a failure, so about 12
		 * seconds at worst. If all fail, socket is null and getInputStream throws, which run
		 * reports as a connect failure. The attempts stop, and the socket is not kept, once quit
		 * has been called.
		 */
		private void connectSocket() throws Exception {
			Socket socket = null;
			for (int i = 0; i < CONNECTION_RETRY_COUNT && !mQuit; i++) {
				socket = new Socket();
				socket.setKeepAlive(true);
				try {
					Log.i(TAG, "try to connect for " + (i + 1) + " time ....");
					socket.connect(new InetSocketAddress(mHost, mPort), 3000);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception when try to connect:" + e.getMessage());
					socket.close();
					socket = null;
					Thread.sleep(1000);
					continue;
				}
				break;
			}
			synchronized (WifiChatService.this) {
				if (mQuit) {
					if (socket != null) {
						socket.close();
					}
					throw new IOException("connect cancelled");
				}
				mSocket = socket;
				// A cancelled Timer or TimerTask cannot be scheduled again, so each session
				// schedules a new task, on a new timer after an earlier session's was cancelled.
				if (mCheckServerAliveTimer == null) {
					mCheckServerAliveTimer = new Timer(
							WifiChatService.class.getSimpleName());
				}
				// First probe after 3 seconds, then every 15 seconds.
				mCheckServerAliveTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						mCheckServerAliveTask.run();
					}
				}, 3000, 15000);

				mInputStream = mSocket.getInputStream();
				mOutputStream = mSocket.getOutputStream();
			}
		}

		public void quit() {
			mQuit = true;
			// Ends the pause between attempts at once.
			interrupt();
			if (mCheckServerAliveTimer != null) {
				mCheckServerAliveTimer.cancel();
				mCheckServerAliveTimer = null;
			}
		}
	}

	private class WriterThread extends HandlerThread {
		private Handler mWriterHandler;

		private Lock mAsyncLock = new ReentrantLock();
		private Condition mConnAvailable = mAsyncLock.newCondition();
		
		public WriterThread() {
			super(WriterThread.class.getSimpleName() + mHost + mPort);
		}

		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();
			try {
				mAsyncLock.lock();

				mWriterHandler = new Handler(getLooper());
				Log.e(TAG, "onLooperPrepared mWriterHandler, so signal all:");
				mConnAvailable.signalAll();
			} finally {
				mAsyncLock.unlock();
			}
			// CONNECTED is posted only once the writer handler exists, so writes after it never
			// block.
			postMessage(MESSAGE_CONNECTED);
		}

		public void write(byte[] data) {
			if (data == null) {
				throw new IllegalArgumentException("data should not be null");
			}

			try {
				mAsyncLock.lock();
				Log.e(TAG, "write[] mWriterHandler:" + mWriterHandler);
				// Block until the writer looper has created its handler
				while (mWriterHandler == null) {
					try {
						mConnAvailable.await();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

			} finally {
				mAsyncLock.unlock();
			}

			mWriterHandler.post(new DataPacket(data));
		}

		private class DataPacket implements Runnable {
			private byte[] mData;

			public DataPacket(byte[] data) {
				mData = data;
			}

			@Override
			public void run() {
				try {
					mOutputStream.write(mData);
					mHandler.obtainMessage(MESSAGE_SENT, -1, -1, mData)
							.sendToTarget();
				} catch (Exception e) {
					Log.e(TAG, "Exception during write", e);

					// disconnect marks the close as manual so the reader stays silent, and this
					// line posts the single disconnect event.
					disconnect();
					postMessage(MESSAGE_DISCONNECTED);
				}
			}
		}
	}

	/**
	 * Every status event carries the Bluetooth address under BT_ADDRESS so the receiver can tell
	 * which device it belongs to.
	 */
	private void postMessage(int message) {
		Message msg = mHandler.obtainMessage(message);
		Bundle bundle = new Bundle();
		bundle.putString(BT_ADDRESS, mBtAddress);
		msg.setData(bundle);

		mHandler.sendMessage(msg);
	}
}
