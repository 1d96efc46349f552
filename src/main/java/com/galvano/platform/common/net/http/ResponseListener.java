package com.galvano.platform.common.net.http;

public interface ResponseListener<T> {

	int SUCCESS_EVENT = 0;
	int FAILED_EVENT = 1;

	/**
	 * Values of the "status" field in a server response, read by JoypleServerResponseHandler.
	 */
	int API_SUCCESS = 1;
	int API_FAILED = 0;

	/**
	 * OKHttpTemplate의 통신 결과를 리턴.
	 * 
	 * @param result 네트웍 요청에 따른 결과 Object (JsonObject 또는 byte[])
	 */
	void onComplete(final T result);

	/**
	 * OKHttpTemplate 의 통신 오류 시 오류 정보 전달.
	 * @param e OKHttpException
	 */
	void onException(OkHttpException e);
}
