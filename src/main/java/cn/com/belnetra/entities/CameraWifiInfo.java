package cn.com.belnetra.entities;

import com.lidroid.xutils.db.annotation.Column;

/**
 * Saved password of one camera Wi-Fi network, looked up by its name.
 */
public class CameraWifiInfo {

	private String name;

	/**
	 * Stored in the column "password", not under the field name.
	 */
	@Column(column = "password")
	private String pwd;

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
