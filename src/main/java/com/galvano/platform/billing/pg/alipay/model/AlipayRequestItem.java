/*
 * Represents one Alipay purchase request on top of ARequestItem. It fixes the market to ALIPAY and
 * the money type to CNY_P, and checks the product name and price before a purchase is made. It
 * carries no developer payload and describes the product in its extra JSON.
 */
package com.galvano.platform.billing.pg.alipay.model;

import android.text.TextUtils;

import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.Market;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayRequestItem extends ARequestItem {
    /**
     * Create an item purchase request.
     *
     * @param userKey         구매하는 사용자의 user key
     * @param purchaseRequest 구매하는 아이템의 id, 이름, 가격
     */
    public AlipayRequestItem(String userKey, PurchaseRequest purchaseRequest) {
        super(userKey, purchaseRequest);
    }

    @Override
    public Market getMarket() {
        return Market.ALIPAY;
    }

    @Override
    public eMoneyType getMoneyType() {
        return eMoneyType.CNY_P;
    }

    @Override
    public InAppItemResult getCreateResult() {
        // The empty-name check runs before the price check; both use code 4001, and code 0 with an
        // empty message means the request is valid.
        if (TextUtils.isEmpty(getProductName())) {
            return new InAppItemResult(4001, "ItemName is null or empty.. Alipay required itemName");
        }

        // For example, a price of 0.005 is rejected, while 0.01 passes.
        if (getProductPrice() < 0.01) {
            return new InAppItemResult(4001, "Item price < 0.01 .. Alipay required price >= 0.01");
        }

        return new InAppItemResult(0, "");
    }

    @Override
    public String getPGDeveloperPayload() {
        // The Alipay order string carries no developer payload, so this is always empty.
        return "";
    }

    @Override
    public JSONObject toExtraJSON() throws JSONException {
        // Holds the product id, name and price, plus the numeric value of the CNY_P money type.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("product_id", getProductId());
        jsonObject.put("product_name", getProductName());
        jsonObject.put("product_price", getProductPrice());
        jsonObject.put("money_type", getMoneyType().getValue());

        return jsonObject;
    }
}
