package cn.com.belnetra.common;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: waiting on the main looper, and photos in cherry/ with EXIF data. */
public class MediaFixtures {

	/** Polls the condition for up to 5 s, running the main looper (and its clock) 50 ms a step. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Returns after 100 steps even if the condition never holds; callers check the result
		// themselves.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			// The real sleep lets background threads work; idleFor runs posted tasks and moves the
			// looper's clock.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Writes cherry/name, a small JPEG with an EXIF thumbnail; lat and lng are EXIF rationals
	 * ("31/1,12/1,0/1", north and east), or null for a photo without GPS.
	 */
	public static File exifPhoto(String name, String lat, String lng) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "cherry/" + name);
		file.getParentFile().mkdirs();
		byte[] photo = jpeg(64, 48), thumbnail = jpeg(16, 12);
		// ExifInterface keeps a thumbnail but cannot add one: the EXIF block is built here. TIFF
		// header, IFD0 with one entry (orientation), IFD1 pointing at the thumbnail that follows.
		ByteBuffer tiff = ByteBuffer.allocate(56 + thumbnail.length);
		// Big-endian ("MM"), ByteBuffer's default order. A SHORT value sits in the upper half of
		// its 4-byte field, so 1 is written as 1 << 16.
		tiff.put(new byte[] { 'M', 'M', 0, 42 }).putInt(8)
				.putShort((short) 1).putShort((short) 0x112).putShort((short) 3).putInt(1).putInt(1 << 16).putInt(26)
				.putShort((short) 2).putShort((short) 0x201).putShort((short) 4).putInt(1).putInt(56)
				.putShort((short) 0x202).putShort((short) 4).putInt(1).putInt(thumbnail.length).putInt(0)
				.put(thumbnail);
		// APP1's length counts its own 2 bytes, the 6 of "Exif\0\0" and the TIFF block, and must
		// fit in 2 bytes.
		int length = 2 + 6 + tiff.capacity();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, (byte) (length >> 8),
					(byte) length, 'E', 'x', 'i', 'f', 0, 0 });
			out.write(tiff.array());
			// Skips the photo's own SOI marker (FF D8), already written above.
			out.write(photo, 2, photo.length - 2);
		}
		if (lat != null) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat);
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lng);
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
			// Rewrites the file with the GPS tags added, keeping the thumbnail.
			exif.saveAttributes();
		}
		return file;
	}

	private static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
