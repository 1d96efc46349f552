package com.galvano.platform.unity;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The JSON arguments that Unity passes to a plug-in method as one string. A string that is not
 * JSON reads as an object with no keys.
 */
public class UnityParams {

    private final JSONObject mJson;

    private UnityParams(JSONObject json) {
        mJson = json != null ? json : new JSONObject();
    }

    public static UnityParams parse(String json) {
        try {
            return new UnityParams(new JSONObject(json));
        } catch (Exception e) {
            return new UnityParams(null);
        }
    }

    public boolean has(String key) {
        return mJson.has(key);
    }

    public String getString(String key) {
        return mJson.optString(key);
    }

    public double getDouble(String key) {
        return mJson.optDouble(key);
    }

    public UnityParams getParamsObject(String key) {
        return new UnityParams(mJson.optJSONObject(key));
    }

    /** Every value as a string, under its key. */
    public Bundle getStringParams() {
        Bundle bundle = new Bundle();
        Iterator<String> keys = mJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, mJson.optString(key));
        }
        return bundle;
    }
}
