/*
 * Chooses the request class: HttpGet for GET, and HttpPost for any other method.
 */
package com.galvano.platform.common.net.http;

import com.galvano.platform.common.internal.net.http.HttpMethod;

class OkHttpFactory {
	static OKHttpTemplate create(HttpMethod method, String url){
		return method.equals(HttpMethod.GET) ? new HttpGet(url) : new HttpPost(url);
	}
}
