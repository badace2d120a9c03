/*
 * Holds one local photo's URL and position, in double form and in float form.
 */
package cn.com.belnetra.entities;

/**
 * GPS position of one local photo, as read from its EXIF data.
 */
public class ImgLatLngInfo {

	private String url;
	private double latitude;
	private double longitude;
	/**
	 * The float fields are set through their own setters; nothing here derives them from the
	 * doubles.
	 */
	private float floatLatitude;
	private float floatLongitude;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setFloatLatitude(float floatLatitude) {
		this.floatLatitude = floatLatitude;
	}

	public void setFloatLongitude(float floatLongitude) {
		this.floatLongitude = floatLongitude;
	}
}
