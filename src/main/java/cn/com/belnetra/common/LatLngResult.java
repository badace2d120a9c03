/*
 * Carries one EXIF read: a found flag, coordinates and embedded thumbnail bytes.
 */
package cn.com.belnetra.common;

class LatLngResult{
	boolean latLngFlag;
	float latitude;
	float longitude;
	byte[] thumbnail;
}
