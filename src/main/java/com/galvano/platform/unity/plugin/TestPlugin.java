/*
 * Overrides local SDK state for testing by setting values directly on the singletons that hold
 * them: the device MCC, the stored profile's user key and the current game character.
 */
package com.galvano.platform.unity.plugin;

import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.common.JoypleObject;
import com.galvano.platform.account.model.local.JoypleData;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.user.JoypleGameCharacter;

import org.json.JSONException;
import org.json.JSONObject;

public class TestPlugin {
    private static final String TAG = JoypleUtil.GetClassTagName(TestPlugin.class);

    /**
     * The MCC string is handed to DeviceUtilsManager as given, with no checking.
     */
    public static void SetMcc(String mcc) {
        JoypleLogger.v("%sSetMcc ( mcc : %s )", TAG, mcc);
        DeviceUtilsManager.GetInstance().setTestMcc(mcc);
    }

    /**
     * userkey is spliced into the JSON text without quotes, so it is parsed as whatever JSON value
     * its text forms, such as the number 123 for "123".
     */
    public static void SetUserKey(String userkey) {
        JoypleLogger.v("%sSetUserKey ( userKey : %s )", TAG, userkey);
        // Minimal profile response carrying only the given user key, stored as the local profile
        String temp = "{" +
                "    \"status\":1," +
                "    \"result\":{" +
                "        \"user_info\":{" +
                "            \"user_key\":" + userkey +
                "        }" +
                "    }," +
                "    \"error\":null" +
                "}";

        JoypleObject data = null;
        try {
            // The profile model is taken from inside the response wrapper and stored as the local
            // profile. If the text is malformed, the exception is ignored and nothing is stored.
            data = JoypleObject.Factory.create(new JSONObject(temp)).getInnerObject(JoypleProfile.class);
            JoypleData.getInstance().castAndStoreJoypleObject(data);
        }
        catch (JSONException ignored) {

        }
    }

    public static void SetCharacterID(String characterID) {
        JoypleLogger.v("%sSetCharacterID ( characterId : %s )", TAG, characterID);
        // Only the character ID carries meaning; the other text fields are empty strings and the
        // level is 0.
        JoypleGameCharacter temp = new JoypleGameCharacter(characterID, "", "", "", 0, "");
        JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(temp);
    }
}
