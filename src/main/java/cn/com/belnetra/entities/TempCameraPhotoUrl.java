package cn.com.belnetra.entities;

/**
 * One photo URL from the camera's media listing.
 */
public class TempCameraPhotoUrl {

	/**
	 * One listing entry per instance. The URL is stored unchanged.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
