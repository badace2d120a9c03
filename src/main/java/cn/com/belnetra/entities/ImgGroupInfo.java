/*
 * Holds the grouping data kept for one GPS position among the local photos: the photo URL, its
 * thumbnail bytes, the position and the number of photos there.
 */
package cn.com.belnetra.entities;

/**
 * Local photos that share one GPS position: the latest photo, its thumbnail and the count.
 */
public class ImgGroupInfo {

	private int id;
	private String groupImgUrl;
	/**
	 * Latitude and longitude are kept as strings here, unlike the doubles in ImgLatLngInfo.
	 */
	private String latitude;
	private String longitude;
	private int groupTotalNumber;
	private byte[] thumbnail;

	public void setGroupImgUrl(String groupImgUrl) {
		this.groupImgUrl = groupImgUrl;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getGroupTotalNumber() {
		return groupTotalNumber;
	}

	public void setGroupTotalNumber(int groupTotalNumber) {
		this.groupTotalNumber = groupTotalNumber;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}
}
