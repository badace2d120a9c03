package cn.com.belnetra.entities;

/**
 * One video URL from the camera's media listing.
 */
public class TempCameraVideoUrl {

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
