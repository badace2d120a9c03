// Stand-in for xUtils 2 (not served here): a failed request of HttpUtils.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
