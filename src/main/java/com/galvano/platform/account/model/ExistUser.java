/*
 * Wraps a server JSON reply and turns its "services" array into a list of auth types, so callers
 * can ask whether any type or one given type exists.
 */
package com.galvano.platform.account.model;

import com.galvano.platform.common.core.AuthType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExistUser {

	private JSONObject mData;
	private List<AuthType> mExistUserAuthType;

	public ExistUser(JSONObject data) {
		mExistUserAuthType = new ArrayList<>();
		mData = data;

		if (mData == null) {
			return;
		}

		// If "services" is missing or not an array, the exception is swallowed and the list stays
		// empty, so IsExistUserAll then returns false.
		try {
			JSONArray usersArray = mData.getJSONArray("services");
			for (int index = 0; index < usersArray.length(); index++) {
				// optInt yields 0 for non-numeric entries; for example, [3, "x"] gives 3 and then
				// 0, so only AuthType.valueOf(3) is added.
				int serviceType = usersArray.optInt(index);

				// 0 marks a missing or empty service entry
				if (serviceType != 0) {
					mExistUserAuthType.add(AuthType.valueOf(serviceType));
				}
			}
		} catch (JSONException e) {

		}
	}

	public JSONObject GetData() {
		return mData;
	}

	public boolean IsExistUserAll() {
		if (mExistUserAuthType.isEmpty()) {
			return false;
		}

		return true;
	}

	public boolean IsExistUser(AuthType type) {
		for (AuthType authType : mExistUserAuthType) {
			if (authType == type) {
				return true;
			}
		}

		return false;
	}
}
