package com.galvano.standin;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The login-time checks' switches on the stand-in server, which a run sets: settings added to the
 * config's "sdk" section (e.g. "terms_immediate_exposure" shows the policy at sign-up) and a
 * maintenance that the maintenance notice reports (its flag: 1 scheduled, 2 emergency; the users
 * it lets through), running from an hour ago to an hour from now.
 */
public final class LoginChecksEndpoints {

    /** Settings that the config's "sdk" section gets on top of the stand-in's own. */
    public static final JSONObject SDK = new JSONObject();
    public static volatile int maintenanceFlag;
    public static volatile String bypassUserKeys = "";

    private LoginChecksEndpoints() {
    }

    /** Switches every check off again. */
    public static synchronized void reset() {
        for (Iterator<String> keys = SDK.keys(); keys.hasNext(); ) {
            keys.next();
            keys.remove();
        }
        maintenanceFlag = 0;
        bypassUserKeys = "";
    }

    static synchronized JSONObject sdk(JSONObject sdk) throws Exception {
        for (Iterator<String> keys = SDK.keys(); keys.hasNext(); ) {
            String key = keys.next();
            sdk.put(key, SDK.get(key));
        }
        return sdk;
    }

    static JSONObject maintenance(JSONObject notice) throws Exception {
        if (maintenanceFlag == 0) return notice;
        long now = System.currentTimeMillis() / 1000;
        notice.getJSONObject("joyple_check").put("flag", maintenanceFlag).put("bypass_userkey", bypassUserKeys);
        notice.getJSONObject("info").put("content", "The game is under maintenance.")
                .put("start_date", now - 3600).put("end_date", now + 3600);
        return notice;
    }
}
