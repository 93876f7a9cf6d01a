// Replacement of xUtils 2 written for this project: the result of a successful request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only result is kept, whereas xUtils 2's ResponseInfo also carries the status code and
	 * headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
