package com.galvano.platform.billing.pg.alipay.model;

import android.text.TextUtils;

import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.Market;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayRequestItem extends ARequestItem {
    /**
     * Create an item purchase request.
     *
     * @param productId 구매하는 아이템의 productId, 각 스토의 Product Identifier (액션RPG - com.actionrpg.abcde)
     * @param itemName  구매하는 아이템의 이름
     * @param itemId    구매하는 아이템의 아이디 (각 스토어에 등록된 아이템의 아이디)
     * @param price     구매하는 아이템의 가격
     * @param payload   developer payload
     */
    public AlipayRequestItem(String productId, String itemName, String itemId, int price, String payload) {
        super(productId, "inapp", itemName, itemId, price, payload);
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
        if (TextUtils.isEmpty(getName())) {
            return new InAppItemResult(4001, "ItemName is null or empty.. Alipay required itemName");
        }

        if (getPrice() < 0.01) {
            return new InAppItemResult(4001, "Item price < 0.01 .. Alipay required price >= 0.01");
        }

        return new InAppItemResult(0, "");
    }

    @Override
    public String getPGDeveloperPayload() {
        return "";
    }

    @Override
    public JSONObject toExtraJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("product_id", getProductId());
        jsonObject.put("product_name", getName());
        jsonObject.put("product_price", getPrice());
        jsonObject.put("money_type", getMoneyType().getValue());

        return jsonObject;
    }
}
