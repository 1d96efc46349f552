/*
 * A request type with no settings of its own; the URL and every other option come from
 * AbstractRequest.Builder.
 */
package com.galvano.platform.common.net.http;

public class AsyncRequest  extends AbstractRequest {

	private AsyncRequest(Builder builder){
		super(builder);
	}
	
	public static class Builder extends AbstractRequest.Builder {
		public Builder(String url){
			super(url);
		}
		
		public AsyncRequest build(){
			return new AsyncRequest(this);
		}
	}
}
