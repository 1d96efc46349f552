/*
 * Lets Unity check whether the app runs as Google Play Games on PC and register input key
 * mappings. The mappings arrive as a JSON array of groups, each turned into a GoogleInputGroup
 * before the list goes to Joyple.GooglePlayGame.
 */
package com.galvano.platform.unity.plugin;

import com.galvano.platform.Joyple;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.playgame.GoogleInputGroup;
import com.galvano.platform.unity.UnityCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GooglePCPlugin extends UnityCommon {

    private static final String TAG = JoypleUtil.GetClassTagName(GooglePCPlugin.class);

    public static boolean IsGooglePC() {
        JoypleLogger.v(TAG +"IsGooglePC ( )");
        return Joyple.GooglePlayGame.IsGooglePC(getActivity());
    }

    public static void SetInputKeyMapping(String strGoogleInputGroupJSONArr) {
        JoypleLogger.v(TAG +"SetInputKeyMapping ( %s )", strGoogleInputGroupJSONArr);

        try {
            List<GoogleInputGroup> listGoogleInputGroup = new ArrayList<>();

            // Elements are read with optJSONObject, which yields null for any element that is not
            // an object. If a JSONException is thrown, it is printed and SetInputKeyMapping is
            // skipped.
            JSONArray jsonArray = new JSONArray(strGoogleInputGroupJSONArr);

            for (int index = 0; index < jsonArray.length(); index++) {
                listGoogleInputGroup.add(new GoogleInputGroup(jsonArray.optJSONObject(index)));
            }

            Joyple.GooglePlayGame.SetInputKeyMapping(getActivity(), listGoogleInputGroup);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
