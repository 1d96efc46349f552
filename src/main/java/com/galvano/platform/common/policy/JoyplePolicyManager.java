/*
 * Fetches policy terms from the server, checks and updates which policies the logged-in user has
 * agreed to, and drives the policy screen. showPolicyUI is the entry point: it returns at once
 * when agreement is already stored locally, otherwise loads the popup policy info through
 * requestPopUpPolicyInfo, picks a screen variant and launches PolicyAndCountryActivity through
 * JoypleProxyActivity. When that screen returns, agreement is stored, the chosen policies go to
 * the caller, and then they are uploaded through JoypleCommonService for a logged-in user or kept
 * in JoypleGameInfoManager otherwise. Each network method shows a progress indicator before its
 * request and hides it first thing in the response handler, before the callback runs.
 */
package com.galvano.platform.common.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvano.platform.Joyple;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleCommonService;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpContentType;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.policy.model.JoypleCheckUserPolicyResult;
import com.galvano.platform.common.policy.model.JoyplePolicy;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.policy.model.PolicyType;
import com.galvano.platform.common.policy.model.PolicyUIType;
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.JoypleUtils;
import com.galvano.platform.common.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoyplePolicyManager {
	private static final String MOBILE_TERMS_URI = "/provision";
	private static final String POLICY_HOST = "https://policy.platform.example";
	private static final String TAG = JoypleUtil.GetClassTagName(JoyplePolicyManager.class);

    /**
     * The holder class defers creating the single instance until GetInstance first touches it, and
     * JVM class initialization runs that creation only once, even across threads.
     */
    private static final class JoyplePolicyHolder {
        public static final JoyplePolicyManager INSTANCE = new JoyplePolicyManager();
    }

    public static JoyplePolicyManager GetInstance() {
        return JoyplePolicyHolder.INSTANCE;
    }

	/**
	 * Sends a GET to the common server with game code, language and mobile country code, and wraps
	 * the response content in a JoyplePolicy; on failure only the error code and message are
	 * forwarded, not the whole result.
	 */
	public void requestPopUpPolicyInfo(final Activity activity, IJoypleResultCallback<JoyplePolicy> callback) {
		String url = JoypleServer.getInstance().getCommonServerUrl() + "/v2/policy/info";
		JoypleHttpRequest reqeust = new JoypleHttpRequest.Builder(url)
			.method(HttpMethod.GET)
			.addParameter("gcode", JoypleGameInfoManager.GetInstance().getGameCode())
			.addParameter("lan", JoypleGameInfoManager.GetInstance().getJoypleLanguage())
			.addParameter("mcc", DeviceUtilsManager.GetInstance().getMcc())
			.build();
		
		JoypleLoadingManager.GetInstance().showProgress(activity);

		JoypleHttpCall.call(reqeust, new ServerResponseHandler(TAG + "requestJoyplePolicyInfo", result -> {
			// Hidden before either branch runs, so the indicator is gone whether the callback gets
			// a failure or a policy.
			JoypleLoadingManager.GetInstance().hideProgress(activity);

			if (!result.isSuccess()) {
				callback.onResult(JoypleResult.GetFailResult(result.getErrorCode(), result.getErrorMessage()));
			}
			else {
				JoyplePolicy policy = new JoyplePolicy(result.getContent());
				callback.onResult(JoypleResult.GetSuccessResult(policy));
			}
		}));
	}

	/**
	 * Authorized GET to the content server; isClickbar is always sent as "N".
	 */
	public void checkUserPolicy(Activity activity, IJoypleResultCallback<JoypleCheckUserPolicyResult> callback) {
		JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getContentServerUrl() + "/v2/users/policy")
			.method(HttpMethod.GET)
			.requestType(HttpRequestType.AUTHORIZATION)
			.addParameter("len", JoypleGameInfoManager.GetInstance().getJoypleLanguage())
			.addParameter("isClickbar", "N")
			.addParameter("mcc", DeviceUtilsManager.GetInstance().getMcc())
			.build();

		JoypleLoadingManager.GetInstance().showProgress(activity);

		JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "checkUserPolicy", result -> {
			JoypleLoadingManager.GetInstance().hideProgress(activity);

			if (!result.isSuccess()) {
				// Unlike requestPopUpPolicyInfo, the whole failed result is handed to
				// GetFailResult rather than just its code and message.
				callback.onResult(JoypleResult.GetFailResult(result));
			}
			else {
				// A success with no result has no policies.
				JoypleCheckUserPolicyResult checkUserPolicyResult = new JoypleCheckUserPolicyResult(result.getContent() != null ? result.getContent() : new JSONObject());
				callback.onResult(JoypleResult.GetSuccessResult(checkUserPolicyResult));
			}
		}));
	}

	/**
	 * POSTs a JSON body whose agreedPolicyList holds getUpdatePolicyJsonData of each entry whose
	 * type is not PolicyType.NONE; for example three infos with one NONE give a two-element array,
	 * and an empty list still sends an empty array.
	 */
	public void updateUserPolicy(Activity activity, List<JoypleUserPolicyInfo> userPolicyInfos, IJoypleResultCallback<Void> callback) {
		JoypleHttpRequest.Builder builder = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getContentServerUrl() + "/v2/users/policy/update")
			.method(HttpMethod.POST)
			.requestType(HttpRequestType.AUTHORIZATION)
			.contentType(HttpContentType.JSON)
			.addParameter("len", JoypleGameInfoManager.GetInstance().getJoypleLanguage())
			.addParameter("isClickbar", "N")
			.addParameter("mcc", DeviceUtilsManager.GetInstance().getMcc());

		JSONArray arr = new JSONArray();
		for (JoypleUserPolicyInfo info : userPolicyInfos) {
			if (info.getType() != PolicyType.NONE) {
				arr.put(info.getUpdatePolicyJsonData());
			}
		}
		builder.addParameter("agreedPolicyList", arr);

		JoypleLoadingManager.GetInstance().showProgress(activity);

		JoypleHttpCall.call(builder.build(), new ServerResponseHandler(TAG + "updateUserPolicy", result -> {
			JoypleLoadingManager.GetInstance().hideProgress(activity);
			if (!result.isSuccess()) {
				callback.onResult(JoypleResult.GetFailResult(result));
			}
			else {
				// A successful update carries no content.
				callback.onResult(JoypleResult.GetSuccessResult());
			}
		}));
	}

	public void showPolicyUI(Activity activity, IJoypleResultCallback<List<JoypleUserPolicyInfo>> callback) {
		// START is reported on every call; END is reported only on the stored-agreement path and
		// when the screen returns, not when the policy request fails.
		JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_POLICY_START);

		// A stored agreement flag ends the flow with an empty list, so no request is made and no
		// screen is shown.
		if (JoypleSharedPreferenceManager.getAgreementStatus(activity)) {
			JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_POLICY_END);
			callback.onResult(JoypleResult.GetSuccessResult(new ArrayList<>()));
			return;
		}

		requestPopUpPolicyInfo(activity, result -> {
			if (!result.isSuccess()) {
				callback.onResult(JoypleResult.GetFailResult(result.getErrorCode(), result.getErrorMessage()));
			}
			else {
				JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_POLICY_SHOW);
				JoyplePolicy policy = result.getContent();
				// Default screen is Policy; when country selection is required it becomes
				// PolicyAndCountry, or ImmediatePolicy if the UI type is IMPLICIT_TERMS. For
				// example, required country with IMPLICIT_TERMS gives ImmediatePolicy, while not
				// required gives Policy whatever the UI type.
				String policyType = PolicyAndCountryViewModel.PolicyScreen.Policy.name();

				if (JoypleGameInfoManager.GetInstance().isRequiredCountrySelect()) {
					policyType = PolicyAndCountryViewModel.PolicyScreen.PolicyAndCountry.name();

					if (JoypleGameInfoManager.GetInstance().getPolicyUIType() == PolicyUIType.IMPLICIT_TERMS) {
						policyType = PolicyAndCountryViewModel.PolicyScreen.ImmediatePolicy.name();
					}
				}

				// A non-null value from enablePolicyTest replaces whichever screen name was chosen
				// above.
				String overrideType = JoypleUtils.INSTANCE.enablePolicyTest(activity);
				if (overrideType != null) {
					policyType = overrideType;
				}

				Intent intent = new Intent(activity, PolicyAndCountryActivity.class);
				// The screen receives the policy under "arrJoyplePolicyInfo" and the screen choice
				// as a PolicyScreen enum name string under "type".
				intent.putExtra("arrJoyplePolicyInfo", policy);
				intent.putExtra("type", policyType);

				JoypleProxyActivity.RunJoypleActivity(activity, intent, new JoypleProxyActivity.ActivityDefaultListener() {
					@Override
					public void onCreate(Activity activity, Bundle savedInstanceState) {
					}

					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {

						// The flag is stored and END reported before any result check, so a failed
						// or data-less return still counts as agreed and later calls skip the
						// screen.
						JoypleSharedPreferenceManager.setAgreementStatus(activity, true);
						JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_POLICY_END);

						// Result code 15022 is taken as a failure reported by the screen: its code
						// comes from "error_code" with -500 as default, and a missing "error_msg"
						// becomes an empty string.
						if (resultCode == 15022) {
							int errorCode = data.getIntExtra("error_code", -500);
							String errorMsg = data.getStringExtra("error_msg");
							if (errorMsg == null) {
								errorMsg = "";
							}

							callback.onResult(JoypleResult.GetFailResult(errorCode, errorMsg));
							return;
						}

						// Any other result code needs extras; without them the caller gets -611
						// with "Data is null".
						if (data == null || data.getExtras() == null) {
							callback.onResult(JoypleResult.GetFailResult(-611, "Data is null"));

							return;
						}

						// Unchecked cast of whatever the screen stored under
						// "arrJoypleUserPolicyInfo".
						ArrayList<JoypleUserPolicyInfo> userPolicyInfos = (ArrayList<JoypleUserPolicyInfo>)data.getExtras().getSerializable("arrJoypleUserPolicyInfo");

						// The caller is answered before the upload starts, so an upload failure
						// below never reaches this callback.
						callback.onResult(JoypleResult.GetSuccessResult(userPolicyInfos));

						// 동의한 정책 정보 업데이트
						if (Joyple.Auth.IsLoggedIn()) {
							// When the upload fails and a login user key exists, the agreements
							// are saved locally under that key; with an empty key they are not
							// kept.
							JoypleCommonService.GetInstance().updateUserPolicy(activity, userPolicyInfos, result1 -> {
								if (!result1.isSuccess()) {
									String userKey = Profile.INSTANCE.getLoginUserKey();
									if (!ObjectUtils.isEmpty(userKey)) {
										JoypleSharedPreferenceManager.addPolicyAgreement(activity, userKey, userPolicyInfos);
									}
								}
							});
						}
						else {
							// Without a login there is nothing to upload, so the agreements are
							// held in the game info manager.
							JoypleGameInfoManager.GetInstance().setPolicyInfo(userPolicyInfos);
						}
					}

					@Override
					public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
					}
				});
			}
		});
	}
}
