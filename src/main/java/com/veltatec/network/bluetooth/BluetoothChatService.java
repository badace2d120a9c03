/*
 * State lives in mState and mChatThread, both guarded by this object's monitor. Each session
 * thread passes itself into isCurrent, onConnected and onFailed, which compare it with
 * mChatThread, so a session replaced by connect() or ended by stop() stays silent. The chat thread
 * opens the socket, starts its writer looper, reports the connection, then feeds reads into
 * DatagramParser until the stream ends or fails. Writes are framed by Datagram and queued on that
 * session's writer looper.
 */
package com.veltatec.network.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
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
import java.util.UUID;

/**
 * One RFCOMM session per connect: a chat thread that connects and reads, and a writer looper that
 * sends, framed as WifiChatService frames them. Events go to the supplied handler with the codes
 * ConnectionRouter reads; only the current session reports, so nothing is reported after stop().
 */
public class BluetoothChatService {
	private static final String TAG = "BluetoothChatService";

	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	/**
	 * Only STATE_CONNECTED is public, for callers that compare it with getState().
	 */
	public static final int STATE_CONNECTED = 3;

	/**
	 * READ carries the decoded text as obj, WRITE carries the framed bytes, and VERSION_NOT_MATCH
	 * carries the version in arg1; CONNECTED and TOAST carry the device address in the bundle.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_CONNECTED = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_VERSION_NOT_MATCH = 11;

	private static final String DEVICE_ADDRESS = "device_address";
	/**
	 * This is a bundle key; the toast text stored under it is CONNECT_FAILED or CONNECTION_LOST.
	 */
	private static final String TOAST = "connection_lost";
	private static final String CONNECT_FAILED = "Unable to connect device";
	private static final String CONNECTION_LOST = "Device connection was lost";

	// Serial Port Profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Handler mHandler;
	private int mState = STATE_NONE;
	private ChatThread mChatThread;

	public BluetoothChatService(Handler handler) {
		// A missing handler fails at construction instead of at the first event.
		if (handler == null) {
			throw new IllegalStateException("handler should not be null!");
		}
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	public synchronized void connect(BluetoothDevice device, boolean secure) {
		// Any earlier session is closed before a new attempt starts.
		stop();
		Log.d(TAG, "connect to " + device.getAddress() + ", secure:" + secure);
		// CONNECTING holds from here until the chat thread calls onConnected, and write() drops
		// data in the meantime.
		mState = STATE_CONNECTING;
		mChatThread = new ChatThread(device, secure);
		mChatThread.start();
	}

	public synchronized void stop() {
		Log.d(TAG, "stop ...");
		if (mChatThread != null) {
			mChatThread.cancel();
			mChatThread = null;
		}
		mState = STATE_NONE;
	}

	/**
	 * Data is dropped unless connected; the frame is sent on the writer looper.
	 */
	public void write(byte[] data) {
		ChatThread chat;
		// The thread is copied under the lock, so a concurrent stop() clearing the field cannot
		// leave a null between the check and the call.
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			chat = mChatThread;
		}
		// The frame is posted outside the lock, so queuing it never holds the service monitor.
		chat.write(new Datagram(data).getBytes());
	}

	private synchronized boolean isCurrent(ChatThread chat) {
		return chat == mChatThread;
	}

	/**
	 * Returns false when connect() or stop() replaced this session during the connect; run() then
	 * returns and its finally block closes the socket.
	 */
	private synchronized boolean onConnected(ChatThread chat) {
		if (chat != mChatThread) {
			return false;
		}
		mState = STATE_CONNECTED;
		postStatus(MESSAGE_CONNECTED, chat.mAddress, null);
		return true;
	}

	/**
	 * Reports a failed attempt or a lost link once, and only for the current session.
	 */
	private synchronized void onFailed(ChatThread chat, String toast) {
		if (chat != mChatThread) {
			return;
		}
		// Clearing mChatThread is what sends a second failure from the same session, for example
		// from both the reader and the writer, back out at the check above.
		chat.cancel();
		mChatThread = null;
		mState = STATE_NONE;
		postStatus(MESSAGE_TOAST, chat.mAddress, toast);
	}

	/**
	 * The address is always put in the bundle; the toast text is added only when one is given.
	 */
	private void postStatus(int what, String address, String toast) {
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(DEVICE_ADDRESS, address);
		if (toast != null) {
			bundle.putString(TOAST, toast);
		}
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private class ChatThread extends Thread {
		private final BluetoothDevice mDevice;
		private final boolean mSecure;
		private final String mAddress;
		/**
		 * These are written on the chat thread and read from cancel() and write() on other
		 * threads, hence volatile.
		 */
		private volatile BluetoothSocket mSocket;
		private volatile HandlerThread mWriterThread;
		private volatile Handler mWriter;

		/**
		 * The parser calls back on the chat thread from inside putBytes; each callback checks
		 * isCurrent before reporting.
		 */
		private final DatagramParser mParser = new DatagramParser(new DatagramParser.OnDatagramRead() {
			@Override
			public void onDatagramRead(Datagram datagram) {
				String readMessage = new String(datagram.mData);
				Log.d(TAG, "Message: '" + readMessage + "' receive success!");
				if (isCurrent(ChatThread.this)) {
					// The -1 arguments are unused; the text travels as obj.
					mHandler.obtainMessage(MESSAGE_READ, -1, -1, readMessage).sendToTarget();
				}
			}

			@Override
			public void onVersionNotMatch(int version) {
				if (isCurrent(ChatThread.this)) {
					mHandler.obtainMessage(MESSAGE_VERSION_NOT_MATCH, version, -1).sendToTarget();
				}
			}
		});

		ChatThread(BluetoothDevice device, boolean secure) {
			// The thread is named after the device address, and its writer thread adds "-writer"
			// to that name.
			super(TAG + device.getAddress());
			mDevice = device;
			mSecure = secure;
			mAddress = device.getAddress();
		}

		@Override
		public void run() {
			try {
				InputStream in;
				try {
					// secure picks an authenticated RFCOMM socket, otherwise an insecure one, both
					// for the same service UUID.
					mSocket = mSecure ? mDevice.createRfcommSocketToServiceRecord(SPP_UUID)
							: mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
					mSocket.connect();
					in = mSocket.getInputStream();
					// The writer is created only after a successful connect, so until then mWriter
					// is null and write() drops frames.
					mWriterThread = new HandlerThread(getName() + "-writer");
					mWriterThread.start();
					mWriter = new Handler(mWriterThread.getLooper());
				} catch (Exception e) {
					// e.g. IOException, or SecurityException without BLUETOOTH_CONNECT
					Log.e(TAG, "connect failed: " + e);
					onFailed(this, CONNECT_FAILED);
					return;
				}
				if (!onConnected(this)) {
					return;
				}

				// One buffer is reused; each round only its first bytes entries are passed to the
				// parser.
				byte[] buffer = new byte[1024];
				try {
					while (true) {
						int bytes = in.read(buffer);
						if (bytes < 0) {
							// End of stream is turned into an IOException so it takes the same
							// connection-lost path as a read error.
							throw new IOException("End of stream");
						}
						mParser.putBytes(buffer, bytes);
					}
				} catch (IOException e) {
					Log.e(TAG, "Exception when read: " + e);
					onFailed(this, CONNECTION_LOST);
				}
			} finally {
				// Runs on every exit, including the early returns, so the socket and writer never
				// outlive the thread.
				close();
			}
		}

		void write(final byte[] frame) {
			// Reads the volatile field once, so the null check and the post use the same handler.
			Handler writer = mWriter;
			if (writer == null) {
				return;
			}
			writer.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Frames run one at a time on the writer looper, so they go out in the
						// order they were posted.
						OutputStream out = mSocket.getOutputStream();
						out.write(frame);
						if (isCurrent(ChatThread.this)) {
							mHandler.obtainMessage(MESSAGE_WRITE, -1, -1, frame).sendToTarget();
						}
					} catch (IOException e) {
						Log.e(TAG, "Exception during write", e);
						onFailed(ChatThread.this, CONNECTION_LOST);
					}
				}
			});
		}

		/**
		 * Closing the socket ends a blocked read; the interrupt also ends a read that a close
		 * does not reach.
		 */
		void cancel() {
			close();
			interrupt();
		}

		/**
		 * Runs from both cancel() and the end of run(), so it can run twice; each step checks for
		 * null because either call can come before the socket or writer exists.
		 */
		private void close() {
			if (mWriterThread != null) {
				mWriterThread.quit();
			}
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e) {
					Log.e(TAG, "close failed: " + e);
				}
			}
		}
	}
}
