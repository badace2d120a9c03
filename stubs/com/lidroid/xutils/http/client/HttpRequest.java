// Stand-in for xUtils 2 (not served here): holds the request method named in HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * Only GET in this stub; xUtils 2 also names POST, PUT, DELETE and others.
	 */
	public enum HttpMethod {
		GET
	}
}
