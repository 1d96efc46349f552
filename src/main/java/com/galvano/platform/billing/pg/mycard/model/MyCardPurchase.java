package com.galvano.platform.billing.pg.mycard.model;

import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 마이 카드 구매 정보
 */
public class MyCardPurchase extends APurchase {

    /**
     * 생성자
     * @param reqItem 아이템 요청 정보
     * @param authCode 인증 코드
     * @param originalJson 원본 json
     */
    public MyCardPurchase(ARequestItem reqItem, String authCode, String originalJson) throws JSONException{
        // Builds the purchase from the MyCard SDK result JSON.
        mRequestItem = reqItem;
        mOriginalJson = originalJson;
        JSONObject jObj = new JSONObject(mOriginalJson);
        // The order id is the MyCard trade number, and the auth code that started payment becomes
        // the token.
        mOrderId = jObj.optString("myCardTradeNO");
        mToken = authCode;
        // For example, paymentType "ABC" gives "ABC#", and a missing key gives just "#".
        mTransaction = jObj.optString("paymentType") + "#";

    }

    /**
     * 서버에 전송할 파라미터 얻기
     * @param callback 콜백
     */
    @Override
    public void getSaveReceiptParams(IJoypleResultCallback<Map<String, Object>> callback) {
        // No MyCard-specific fields are added; the default receipt params are sent unchanged.
        Map<String, Object> params = getSaveReceiptDefaultParams();
        callback.onResult(JoypleResult.GetSuccessResult(params));
    }
}
