// Replacement of xUtils 2 written for this project: holds the HTTP method type.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST exists here, whereas xUtils 2 also lists GET, PUT, DELETE and other methods.
		 */
		POST
	}
}
