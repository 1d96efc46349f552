/*
 * Maps each supported content kind to the string sent on the wire, read through getString.
 */
package com.galvano.platform.common.internal.net.http;

public enum HttpContentType { 

	FORM_URL_ENCODED("application/x-www-form-urlencoded"), JSON("application/json"), GZIP("gzip");
	
	private String str;
	
	HttpContentType(String str){
		this.str = str;
	}
	
	public String getString(){
		return str;
	}
}
