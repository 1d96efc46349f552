/*
 * Describes a Facebook in-app purchase request with a fixed "inapp" type, the Facebook cloud
 * market, and the USD money type. It also assembles a developer payload from the payment key, user
 * key and product id.
 */
package com.galvano.platform.billing.pg.facebook.model;

import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.Market;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRequestItem extends ARequestItem {
    public FacebookRequestItem(String userUid, String productId, String developerPayload) {
        super(userUid, "inapp", productId, "", 0, developerPayload);
    }

    /**
     * @return pg사의 결제 통화유형
     */
    @Override
    public eMoneyType getMoneyType() {
        return eMoneyType.USD;
    }

    /**
     * 아이템 생성 결과
     *
     * @return 결과 정보값
     */
    @Override
    public InAppItemResult getCreateResult() {
        // 마켓의 정상 생성 코드 0만 넣어 놓음
        return new InAppItemResult(0, "");
    }

    /**
     * 사용자 식별값, 결제상품 등 정보가 들어있는 문자열을 반환
     */
    @Override
    public String getPGDeveloperPayload() {
        // Example: payment key P1, user key U1 and product gem10 give "P1#U1#gem10"; with item
        // info in USD at 4.99 it becomes "P1#U1#gem10#USD#4.99".
        StringBuilder sb = new StringBuilder(getPaymentKey());
        sb.append("#");
        sb.append(getUserKey());
        sb.append("#");
        sb.append(getProductId());

        AItemInfo PGItemInfo = getPGItemInfo();

        if (PGItemInfo != null) {
            sb.append("#");
            sb.append(PGItemInfo.getCurrency());
            sb.append("#");
            sb.append(PGItemInfo.getPrice());
        }

        return sb.toString();
    }

    @Override
    public Market getMarket() {
        return Market.FACEBOOK_CLOUD;
    }

    @Override
    public JSONObject toExtraJSON() throws JSONException {
        // No extra JSON is provided, so callers receive null.
        return null;
    }
}
