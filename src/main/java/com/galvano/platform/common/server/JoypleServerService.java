/*
 * Static requests that load server configuration and check a device's account history.
 * RequestGlobalServerInfo first records the chosen Server as the branch URL, then asks that server
 * for its config; when the scope contains "domain", the domain object of the reply is loaded into
 * JoypleServer. JoypleServer then supplies the base URLs used by later requests, such as the
 * common server URL that requestExistGoogleUser needs.
 */
package com.galvano.platform.common.server;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class JoypleServerService {
	private static final String TAG = JoypleUtil.GetClassTagName(com.galvano.platform.common.server.JoypleServerService.class);
	
	/*
	 * Branch 조회.
	 */
	public static void RequestGlobalServerInfo(Server server, final String scope, final IJoypleResultCallback<JSONObject> callback) {
		// Delegates with an empty market country code.
		RequestGlobalServerInfo(server, scope, "", callback);
	}
	
	/*
	 * Branch 조회.
	 */
	public static void RequestGlobalServerInfo(Server server, final String scope, final String marketCountryCode, final IJoypleResultCallback<JSONObject> callback) {
		// The branch is recorded before the request, so getBranchUrl reflects this server even
		// when the call fails.
		JoypleServer.getInstance().setBranchUrl(server);
		
		JoypleHttpCall.call(new JoypleHttpRequest.Builder(server.getServerURL() + "/v2/config")
			.method(HttpMethod.GET)
			.requestType(HttpRequestType.AUTHORIZATION)
			.addParameter("scope", scope)
			.addParameter("market_country_code", marketCountryCode)
			.addParameter("game_version", JoypleGameInfoManager.GetInstance().getGameVer())
			.build(), new ServerResponseHandler(TAG + "requestGlobalServerInfo", result -> {
			try {
				if (!result.isSuccess()) {
					callback.onResult(result);
					return;
				}
				
				// A substring test, so any scope that contains "domain" loads the domain servers;
				// other scopes pass the result through untouched.
				if (scope.contains("domain")) {
					JoypleServer.getInstance().setSevers(result.getContent().getJSONObject("domain"));
				}
				
				callback.onResult(result);
			}
			catch (Exception e) {
				e.printStackTrace();
				// A reply without a "domain" object, or a setSevers failure, ends here and is
				// reported as -611.
				callback.onResult(JoypleResult.GetFailResult(-611, "JOYPLE_SERVER_JSON_PARSE_ERROR"));
			}
		}));
	}
	
	// 구글로 회원가입된 이력 조회
	public static void requestExistGoogleUser(IJoypleResultCallback<Boolean> callback) {
		// Uses the common server URL loaded by RequestGlobalServerInfo; before that load the URL
		// is only this path.
		String url = JoypleServer.getInstance().getCommonServerUrl() + "/user/get-google-link-user";
		JoypleHttpCall.call(new JoypleHttpRequest.Builder(url)
			.method(HttpMethod.GET)
			.addParameter("gcode", JoypleGameInfoManager.GetInstance().getGameCode())
			.addParameter("jdid", DeviceUtilsManager.GetInstance().getDeviceId())
			.build(), new ServerResponseHandler(TAG + "requestExistGoogleUser", result -> {
			if (!result.isSuccess()) {
				// Error -100 is reported as a success with false; other errors pass through as
				// failures, and any success means true.
				if (result.getErrorCode() == -100) {
					callback.onResult(JoypleResult.GetSuccessResult(false));
				}
				else {
					callback.onResult(JoypleResult.GetFailResult(result));
				}
			}
			else {
				callback.onResult(JoypleResult.GetSuccessResult(true));
			}
		}));
	}
}
