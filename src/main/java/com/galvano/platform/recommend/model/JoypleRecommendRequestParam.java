/*
 * Holds a recommendation request's scope list plus optional tag, sub-tag and similar-item id,
 * removing duplicate scopes when constructed. RequestInfo runs checkValue before any network call,
 * and getScope produces the comma-joined scope query value.
 */
package com.galvano.platform.recommend.model;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.user.JoypleGameCharacter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoypleRecommendRequestParam {

    private List<String> mScopeList;
    private String mSimilarItemId;
    private String mTag;
    private String mTagSub;

    /**
     * Deduplicating through a HashSet discards the caller's order. Tag, sub-tag and similar-item
     * id stay null until their setters are called.
     */
    public JoypleRecommendRequestParam(List<String> scopeList) {
        //중복제거
        Set<String> hset = new HashSet<>(scopeList);
        mScopeList = new ArrayList<>(hset);
    }

    /**
     * Missing string keys become "". A missing "scope" array leaves the list empty, which
     * checkValue rejects.
     */
    public JoypleRecommendRequestParam(JSONObject jsonObject) {
        mSimilarItemId = jsonObject.optString("similar_item_id");
        mTag = jsonObject.optString("tag");
        mTagSub = jsonObject.optString("tag_sub");
        mScopeList = new ArrayList<>();

        JSONArray jsonArray = jsonObject.optJSONArray("scope");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                mScopeList.add(jsonArray.optString(i));
            }
        }

        Set<String> hset = new HashSet<>(mScopeList);
        mScopeList = new ArrayList<>(hset);

    }

    /**
     * Example: ["user","item"] yields "user,item" or "item,user", depending on HashSet iteration
     * order. The substring removes the trailing comma.
     */
    public String getScope() {
        if (mScopeList.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String scope : mScopeList) {
            sb.append(scope).append(",");
        }

        String result = sb.toString();
        return result.substring(0, result.length() - 1);
    }

    /**
     * Checks run in order and return the first failure: -527 for no scope, -525 for an "item"
     * scope without a similar-item id, and -526 for a missing character or an empty character id.
     */
    public JoypleResult<Void> checkValue() {
        if (mScopeList.size() == 0) {
            return JoypleResult.GetFailResult(-527, "Scope is Empty!!");
        }

        if (mScopeList.contains("item")) {
            if (mSimilarItemId == null || mSimilarItemId.isEmpty()) {
                return JoypleResult.GetFailResult(-525, "similarItemId is Empty!!");
            }
        }

        JoypleGameCharacter playerInfo = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();

        if (playerInfo == null || playerInfo.getCharacterId().isEmpty()) {
            return JoypleResult.GetFailResult(-526, "Game Character info is Empty!!!");
        }

        return JoypleResult.GetSuccessResult();

    }

    public String getSimilarItemId() {
        return mSimilarItemId;
    }

    public String getTag() {
        return mTag;
    }

    public String getTagSub() {
        return mTagSub;
    }

    public void setSimilarItemId(String mSimilarItemId) {
        this.mSimilarItemId = mSimilarItemId;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public void setTagSub(String mTagSub) {
        this.mTagSub = mTagSub;
    }
}
