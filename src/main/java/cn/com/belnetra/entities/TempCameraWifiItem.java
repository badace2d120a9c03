package cn.com.belnetra.entities;

/**
 * One camera Wi-Fi network found by a scan.
 */
public class TempCameraWifiItem {

	/**
	 * Null until setName is called. The name is stored exactly as given.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
