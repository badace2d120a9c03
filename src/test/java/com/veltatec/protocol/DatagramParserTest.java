/*
 * Encodes payloads with Datagram.getBytes, feeds the bytes to a DatagramParser in chosen pieces,
 * and records what its callback receives: delivered payloads as strings in read, and reported
 * versions in mismatched. The tests cover a frame split over two reads, two frames in one read, a
 * length field below 64 followed by a good frame, and a frame carrying version 2.
 */
package com.veltatec.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The framing rules the command channel rests on. */
@RunWith(RobolectricTestRunner.class)
public class DatagramParserTest {

	private final List<String> read = new ArrayList<String>();
	private final List<Integer> mismatched = new ArrayList<Integer>();
	/**
	 * JUnit makes a new test instance for each test, so every test starts with a fresh parser and
	 * empty lists.
	 */
	private final DatagramParser parser = new DatagramParser(new DatagramParser.OnDatagramRead() {
		public void onDatagramRead(Datagram d) {
			read.add(new String(d.mData));
		}

		public void onVersionNotMatch(int version) {
			mismatched.add(version);
		}
	});

	/**
	 * The whole array is always passed as the byte count.
	 */
	private void put(byte[] b) {
		parser.putBytes(b, b.length);
	}

	@Test
	public void frameSplitAcrossTwoReadsIsDeliveredOnce() {
		byte[] frame = new Datagram("{\"kind\":\"a\"}".getBytes()).getBytes();
		// No payload may come out after these first 70 bytes; the rest of the same frame must
		// complete it.
		byte[] first = new byte[70];
		System.arraycopy(frame, 0, first, 0, 70);
		put(first);
		assertEquals(0, read.size());
		byte[] rest = new byte[frame.length - 70];
		System.arraycopy(frame, 70, rest, 0, rest.length);
		put(rest);
		assertEquals(List.of("{\"kind\":\"a\"}"), read);
	}

	@Test
	public void twoFramesInOneReadAreBothDelivered() {
		byte[] a = new Datagram("one".getBytes()).getBytes();
		byte[] b = new Datagram("two".getBytes()).getBytes();
		byte[] both = new byte[a.length + b.length];
		System.arraycopy(a, 0, both, 0, a.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		put(both);
		assertEquals(List.of("one", "two"), read);
	}

	@Test
	public void lengthUnder64DropsWhatIsBuffered() {
		byte[] bad = new Datagram("x".getBytes()).getBytes();
		// The int 10 overwrites the first four bytes, which this test treats as the length; the
		// parser must drop this frame and still deliver the next whole one.
		System.arraycopy(Datagram.intToByteArray(10), 0, bad, 0, 4);
		put(bad);
		put(new Datagram("next".getBytes()).getBytes());
		assertEquals(List.of("next"), read);
	}

	@Test
	public void versionMismatchIsReportedAndNotDelivered() {
		Datagram d = new Datagram("v2".getBytes());
		// The version is changed before encoding, so the frame carries 2 and the callback must
		// report 2 without delivering the payload.
		d.mVersion = 2;
		put(d.getBytes());
		assertEquals(List.of(2), mismatched);
		assertEquals(0, read.size());
	}
}
