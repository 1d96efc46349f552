/*
 * Describes a ONE store in-app purchase request and builds its developer payload. A payload
 * already set on the item is returned unchanged. Otherwise the payment key, user key and product
 * id are joined with '#', and the login type and player id are appended when the stored login type
 * is Kakao.
 */
package com.galvano.platform.billing.pg.oneStore.v5.model;

import android.text.TextUtils;

import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.log.JoypleLogger;

import org.json.JSONObject;

public class OneStoreRequestItem extends ARequestItem {

    public OneStoreRequestItem(String userUid, String productId, String developerPayload) {
        super(userUid, "inapp", productId, "", 0, developerPayload);
    }

    @Override
    public Market getMarket() {
        return Market.ONESTORE;
    }

    @Override
    public eMoneyType getMoneyType() {
        return eMoneyType.USD;
    }

    @Override
    public InAppItemResult getCreateResult() {
        // Creation succeeds with code 0 only once item info has been set on the item; otherwise it
        // reports 1013.
        if (mPGItemInfo != null) {
            return new InAppItemResult(0, "");
        }
        return new InAppItemResult(1013, "in-app product information is empty.");
    }

    @Override
    public String getPGDeveloperPayload() {
        // 이미 developerPayload가 있는 경우는 그대로 사용
        if (!TextUtils.isEmpty(mPgDeveloperPayload)) {
            return mPgDeveloperPayload;
        }

        // 사용자 로그인 타입이 카카오일 경우 로그인 타입과 kakao_id를 '#'으로 이어서 developerPayload 에 같이 전달
        StringBuilder sb = new StringBuilder(getPaymentKey());
        sb.append("#");
        sb.append(getUserKey());
        sb.append("#");
        sb.append(getProductId());

        // The stored login type string is mapped with AuthType.valueOf, so it must match an enum
        // constant name, or valueOf throws IllegalArgumentException.
        final String loginType = JoypleSharedPreferenceManager.getLoginType(JoypleGameInfoManager.GetInstance().getMainContext());
        if(!TextUtils.isEmpty(loginType)) {
            final AuthType authType = AuthType.valueOf(loginType);
            JoypleLogger.d("user_purchase_data authType : " + authType);
            // Example: "P1#U1#gem10" becomes "P1#U1#gem10#type#id" for Kakao users, where type and
            // id are the login type value and the Kakao player id; other login types keep three
            // fields.
            if(authType == AuthType.KAKAO) {
                sb.append("#");
                sb.append(authType.getLoginType());
                sb.append("#");
                sb.append(JoypleGameInfoManager.GetInstance().getKakaoPlayerId());
            }
        }
        return sb.toString();
    }

    @Override
    public JSONObject toExtraJSON() {
        return null;
    }
}
