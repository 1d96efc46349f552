package com.galvano.platform.common.internal.net.http;

import org.json.JSONObject;

/**
 * The listener that the game's glue and older handlers implement: the runners' AsyncResponseListener
 * (onComplete, onFail), with the status constants and onException of the old HTTP stack.
 */
public interface ResponseListener extends AsyncResponseListener {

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
	void onComplete(final JSONObject result);

	/**
	 * OKHttpTemplate 의 통신 오류 시 오류 정보 전달.
	 * @param e OKHttpException
	 */
	default void onException(OkHttpException e) {
		onFail(e);
	}
}
