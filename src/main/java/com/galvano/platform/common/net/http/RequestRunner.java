/*
 * Builds its request once at construction; subclasses deliver the result to a listener via call or
 * return it from get.
 */
package com.galvano.platform.common.net.http;

public abstract class RequestRunner<T> {

	AbstractRequest request;
	public RequestRunner(AbstractRequest.Builder builder){
		this.request = builder.build();
	}
	public abstract void call(ResponseListener<T> listener);
	public abstract T get();
}
