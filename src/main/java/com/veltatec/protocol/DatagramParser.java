/*
 * Reassembles frames from bytes that arrive in arbitrary chunks. putBytes appends each chunk to a
 * growing buffer, then parses as many complete frames as the buffer holds and passes each one to
 * the listener. A frame whose version differs from the local one goes to onVersionNotMatch instead
 * of onDatagramRead. Incomplete bytes stay buffered for the next call, and an invalid length field
 * discards everything buffered.
 */
package com.veltatec.protocol;

import android.util.Log;

public class DatagramParser {
	private static final String TAG = DatagramParser.class.getSimpleName();
	
	private OnDatagramRead mOnDatagramRead;
	private byte[] mBuffer;
	
	public DatagramParser(OnDatagramRead l) {
		if(l == null) {
			throw new IllegalArgumentException("DatagramParser's parameter onDatagramRead can not be null");
		}
		mOnDatagramRead = l;
	}
	
	/**
	 * Only the first length bytes of b are used, so a reused read buffer can be passed along with
	 * the count actually read.
	 */
	public void putBytes(byte[] b, int length) {
		if (mBuffer == null) {
			mBuffer = new byte[0];
		}
		Log.d(TAG, "putBytes ... mBuffer.length = " + mBuffer.length);
		byte[] temp = new byte[mBuffer.length + length];
		System.arraycopy(mBuffer, 0, temp, 0, mBuffer.length);
		System.arraycopy(b, 0, temp, mBuffer.length, length);
		mBuffer = temp;
		parserDatagram();
	}
	
	private void parserDatagram() {
		Datagram d;
		try {
			d = Datagram.read(mBuffer);
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "Discard buffered data: " + e.getMessage());
			// No frame boundary can be found after a bad length field, so the whole buffer is
			// cleared.
			mBuffer = new byte[0];
			return;
		}
		if (d != null){
			if(!d.isVersionMatch()){
				mOnDatagramRead.onVersionNotMatch(d.mVersion);
			}else{
				mOnDatagramRead.onDatagramRead(d);
			}
			
			// d.mLength equals the frame's totalLength. Example: 80 bytes buffered with a 74-byte
			// frame leaves 6 bytes for the next pass.
			int left = mBuffer.length - d.mLength;
			if (left > 0) {
				Log.d(TAG, "There has more data, will parser again...");
				byte[] b = new byte[left];
				System.arraycopy(mBuffer, d.mLength, b, 0, left);
				mBuffer = b;
				// Recurses once per further frame and stops when read returns null, which keeps
				// any partial bytes.
				parserDatagram();
			} else {
				mBuffer = new byte[0];
				Log.d(TAG, "There is no more data, will wait...");
			}
		}
	}
	
	public interface OnDatagramRead {
		public void onDatagramRead(Datagram read);
		public void onVersionNotMatch(int version);
	}
}
