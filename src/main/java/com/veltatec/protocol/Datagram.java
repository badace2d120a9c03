/*
 * Frames a byte payload behind a fixed 64-byte header: a 4-byte big-endian total length, a 2-byte
 * big-endian version and 58 reserved bytes. Outgoing frames are built from a payload and then
 * serialized by getBytes or write. Incoming bytes go through read, which returns null until a
 * whole frame is present and throws when the length field is below 64. The static helpers do the
 * big-endian integer conversions in both directions.
 */
package com.veltatec.protocol;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class Datagram {

	public static final String TAG = Datagram.class.getSimpleName();

	public static final int INDEX_LENGTH = 0;
	public static final int INDEX_VERSION = 4;
	public static final int INDEX_HEADER = 6;
	/**
	 * Offsets are absolute byte positions, and each field's size is the gap to the next offset:
	 * length takes 4 bytes, version 2 and header 58.
	 */
	public static final int INDEX_CONTENT = 64;

	public static final short PROTOCOL_VERSION = 1;
	/**
	 * Total frame size in bytes, header included.
	 */
	public int mLength;
	public short mVersion;
	/**
	 * Fills bytes 6 to 63. It stays all zero unless a caller fills it, and read never copies it
	 * from the buffer.
	 */
	public byte[] mHeader = new byte[INDEX_CONTENT - INDEX_HEADER];
	public byte[] mData;

	/**
	 * Example: a 10-byte payload gives mLength 64 + 10 = 74. The buffer is kept by reference and
	 * must not be null, because its length is read here.
	 */
	public Datagram(byte[] buffer) {
		mData = buffer;
		mLength = INDEX_CONTENT + mData.length;
		mVersion = PROTOCOL_VERSION;
	}
	
	public boolean isVersionMatch(){
		Log.d("zm", "device version=" + mVersion + ", locol version=" + PROTOCOL_VERSION);
		return (mVersion == PROTOCOL_VERSION);
	}
	
	/**
	 * mLength must equal 64 plus the payload length, or the payload copy goes out of range or
	 * leaves zero bytes at the end.
	 */
	public byte[] getBytes() {
		byte[] result = new byte[mLength];

		System.arraycopy(intToByteArray(mLength), 0, result, INDEX_LENGTH, 4);
		System.arraycopy(shortToByteArray(mVersion), 0, result, INDEX_VERSION, 2);
		System.arraycopy(mHeader, 0, result, INDEX_HEADER, mHeader.length);
		System.arraycopy(mData, 0, result, INDEX_CONTENT, mData.length);

		return result;
	}

	/**
	 * Writes the same bytes as getBytes, in the same order, without building the whole array
	 * first.
	 */
	public void write(OutputStream os) throws IOException {
		os.write(intToByteArray(mLength));
		os.write(shortToByteArray(mVersion));
		os.write(mHeader);
		os.write(mData);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String s = sb.append("[Length = ").append(mLength).append(", Version = ").append(mVersion).append(", Data = ").append(new String(mData, 0, mData.length)).append("]").toString();
		return s;
	}

	/**
	 * Parses at most one frame from the start of buffer. Bytes past totalLength are left alone,
	 * and the caller must drop mLength bytes from the front to reach the next frame.
	 */
	public static Datagram read(byte[] buffer) {
		Datagram d = null;
		// Returns null so the caller can append more bytes and retry.
		if (buffer.length < INDEX_CONTENT) {
			Log.d(TAG, "Buffer's data(length) is not complete, will read more data");
		} else {
			
			byte[] totalLengthBytes = new byte[INDEX_VERSION];
			byte[] versionBytes = new byte[INDEX_HEADER - INDEX_VERSION];
			System.arraycopy(buffer, INDEX_LENGTH, totalLengthBytes, 0, INDEX_VERSION);
			System.arraycopy(buffer, INDEX_VERSION, versionBytes, 0, INDEX_HEADER - INDEX_VERSION);

			int totalLength = byteArrayToInt(totalLengthBytes);
			short versionNumber = byteArrayToShort(versionBytes);
			
			Log.d(TAG, "totalLength=" + totalLength + ", versionNumber=" + versionNumber);
			
			// A length below the header size cannot describe any frame, so it throws instead of
			// returning null.
			if (totalLength < INDEX_CONTENT) {
				throw new IllegalArgumentException("Invalid datagram length = " + totalLength);
			}
			
			// Example: with totalLength 74, a 70-byte buffer returns null, while an 80-byte buffer
			// yields payload bytes 64 to 73 and leaves 6 bytes unread.
			if (buffer.length < totalLength) {
				Log.d(TAG, "Buffer's data(totalLength) is not complete, will read more data ... length = " + totalLength);
			} else {
				byte[] dataBytes = new byte[totalLength - INDEX_CONTENT];
				System.arraycopy(buffer, INDEX_CONTENT, dataBytes, 0, totalLength - INDEX_CONTENT);
				d = new Datagram(dataBytes);
				// Replaces the constructor's local version, so isVersionMatch compares the value
				// the sender wrote.
				d.mVersion = versionNumber;
			}
		}
		return d;
	}

	/**
	 * Keeps only the low 16 bits of res, high byte first. For example, 258 gives {1, 2}.
	 */
	public static byte[] shortToByteArray(int res) {
		byte[] targets = new byte[2];
		targets[0] = (byte) (res >> 8 & 0xff); // 高位
		targets[1] = (byte) (res & 0xff); // 低位
		return targets;
	}

	/**
	 * Masking with 0xFF stops sign extension, so {0x01, 0x02} gives 258.
	 */
	public static short byteArrayToShort(byte[] bytes) {
		short sValue = 0;
		sValue += (bytes[0] & 0x000000FF) << 8; // 最高位（最左边）
		sValue += (bytes[1] & 0x000000FF) << 0; // 次高位（左数第二）
		return sValue;
	}

	public static byte[] intToByteArray(int a) {
		byte[] targets = new byte[4];
		targets[0] = (byte) (a >> 24 & 0xff); // 最高位
		targets[1] = (byte) (a >> 16 & 0xff); // 次高位（高数第二）
		targets[2] = (byte) (a >> 8 & 0xff); // 次低位
		targets[3] = (byte) (a & 0xff); // 最低位
		return targets;
	}

	/**
	 * Inverse of intToByteArray. It reads only the first four bytes, so bytes needs at least four.
	 */
	public static int byteArrayToInt(byte[] bytes) {
		int intValue = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			intValue += (bytes[i] & 0x000000FF) << shift;// 往高位游
		}
		return intValue;
	}
}
