// Stand-in for xUtils 2 (not served here): a failed database operation of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		// A null cause throws NullPointerException in this stub, unlike xUtils 2, which passes it
		// on to Exception.
		super(cause.getMessage(), cause);
	}
}
