/*
 * A JSON request type with no settings of its own; the URL and all options are handled by
 * AbstractRequest.Builder.
 */
package com.galvano.platform.common.net.http;

public class JSONRequest extends AbstractRequest {


	private JSONRequest(Builder builder) {
		super(builder);
	}
    
	public static class Builder extends AbstractRequest.Builder {

		public Builder(String url) {
			super(url);
		}
		
		public JSONRequest build(){
			return new JSONRequest(this);
		}
    }
}
