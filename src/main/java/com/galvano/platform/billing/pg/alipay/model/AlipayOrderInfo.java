/*
 * Builds the signed order string that the Alipay SDK's payV2 call takes. Builder gathers the
 * required app id, notify URL, trade number, subject and price, plus optional body, timeout and
 * pass-back values. getOrderInfo puts the fixed request parameters and a JSON biz_content into a
 * map. It URL-encodes that map into a query string, signs the key-sorted unencoded form through
 * SignUtils, and appends "sign=<encoded signature>". Each call stamps the current time, so two
 * calls on the same object give different strings.
 */
package com.galvano.platform.billing.pg.alipay.model;

import android.text.TextUtils;

import com.galvano.platform.billing.pg.alipay.util.SignUtils;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayOrderInfo {
    private static final String TAG = JoypleUtil.GetClassTagName(AlipayOrderInfo.class);

    /**
     * In minutes; getBizContent appends "m", and it replaces any timeout that is zero or negative.
     */
    private static final int DEFAULT_TIME_OUT_EXPRESS = 90;
    private static final String METHOD = "alipay.trade.app.pay";
    private static final String SIGN_TYPE = "RSA2";
    private static final String VERSION = "1.0";
    private static final String CHARSET = "utf-8";
    private static final String PRODUCT_CODE = "QUICK_MSECURITY_PAY";

    /* AlipayOrderInfo Builder */
    public static class Builder {
        private final String appId;
        private final String noticeUrl;
        private final String tradeNo;
        private final double price;
        private String subject;
        private String body;
        private int timeOutExpress;
        private String passBackParams;

        public Builder(String appId, String noticeUrl, String tradeNo, String subject, double price) {
            this.appId = appId;
            this.noticeUrl = noticeUrl;
            this.tradeNo = tradeNo;
            this.subject = subject;
            this.price = price;

            JoypleLogger.d("appId : " + appId + ", noticeUrl : " + noticeUrl);
            JoypleLogger.d("tradeNo : " + tradeNo + ", subject : " + subject);
            JoypleLogger.d("price : " + price);
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder timeOutExpress(int timeOutExpress) {
            this.timeOutExpress = timeOutExpress;
            return this;
        }

        public Builder passBackParams(String passBackParams) {
            this.passBackParams = passBackParams;
            return this;
        }

        public AlipayOrderInfo build() {
            return new AlipayOrderInfo(this);
        }
    }

    // required field
    private final String mAppId; // 支付宝分配给开发者的应用Id;

    private final String mNoticeUrl;    // 支付宝服务器主动通知商户服务器里指定的页面http路径,根据需要设置
    private final String mTradeNo;      // 商户订单号
    private final double mPrice;        // 订单总金额，单位为人民币元，精确到小数点后两位

    // optional field
    private String mSubject;          // 商品的标题/交易标题/订单标题/订单关键字等
    private String mBody;             // 对一笔交易的具体描述信息。如果是多种商品，请将商品描述字符串累加传给body。
    private int mTimeOutExpress;     // 设置超时时间(如果为0以内, 默认)
    private String mPassBackParams;  // 回传参数，不能使用&，用户付款中途退出返回商户网站时，该参数会通过当面付产品通知返回给商户网站


    private AlipayOrderInfo(Builder builder) {
        mAppId = builder.appId;
        mNoticeUrl = builder.noticeUrl;
        mTradeNo = builder.tradeNo;
        mPrice = builder.price;

        mSubject = builder.subject;
        mBody = builder.body;
        mTimeOutExpress = builder.timeOutExpress;
        mPassBackParams = builder.passBackParams;

        // A builder that never calls timeOutExpress leaves 0, which becomes 90 and is sent as
        // "90m".
        if (mTimeOutExpress <= 0) {
            mTimeOutExpress = DEFAULT_TIME_OUT_EXPRESS;
        }
    }

    public String getOrderInfo(String privateKey) {
        // A null return means no order; AlipayIabService turns it into failure code 4000.
        if (TextUtils.isEmpty(privateKey)) {
            JoypleLogger.e(TAG + "privatekey is empty or null!");
            return null;
        }

        // 构造接口参数
        Map<String, String> param = buildOrderParamMap();

        // 对接口参数编码
        String orderParam = buildOrderParam(param);

        // 对参数做签名
        String sign = getSign(param, privateKey);

        // 生成订单串
        final String orderInfo = new StringBuilder(orderParam)
                .append("&")
                .append(sign)
                .toString();
        JoypleLogger.d(TAG + "orderInfo : " + orderInfo);
        return orderInfo;
    }

    /**
     * 构造接口参数 Map
     */
    private Map<String, String> buildOrderParamMap() {
        // A HashMap, so the query string built from it follows hash order. Only the signed text is
        // put in sorted key order. The map always holds eight entries.
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", mAppId);
        keyValues.put("charset", CHARSET);
        keyValues.put("method", METHOD);
        keyValues.put("sign_type", SIGN_TYPE);
        keyValues.put("version", VERSION);
        keyValues.put("notify_url", mNoticeUrl);
        keyValues.put("timestamp", getTimeStamp());
        keyValues.put("biz_content", getBizContent());

        return keyValues;
    }

    private String getBizContent() {
        // 业务参数(body)
        JSONObject bizContent = new JSONObject();
        try {
            // Each put is placed inside the try because org.json's put declares JSONException. If
            // one throws, the trace is printed and the keys added so far are still returned.
            bizContent.put("timeout_express", mTimeOutExpress + "m");
            bizContent.put("product_code", PRODUCT_CODE);
            bizContent.put("out_trade_no", mTradeNo);
            bizContent.put("subject", mSubject);
            // org.json removes a key when put with null, so an unset body leaves "body" out of
            // biz_content.
            bizContent.put("body", mBody);
            // Rounds to two decimals with a dot separator, then re-parses, which drops trailing
            // zeros. For example, 3.999 becomes "4.00", then 4.0, and is sent as "4.0".
            bizContent.put("total_amount", String.valueOf(Double.parseDouble(
                    String.format(Locale.US, "%.2f", mPrice)
            )));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bizContent.toString();
    }

    /**
     * 构造支付订单参数列表
     */
    private String buildOrderParam(Map<String, String> paramsMap) {
        // Every key but the last is followed by "&", and the tail key is added after the loop, so
        // the string has no trailing separator.
        List<String> keys = new ArrayList<>(paramsMap.keySet());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            sb.append(buildKeyValue(key, paramsMap.get(key), true));
            sb.append("&");
        }

        String tailKey = keys.get(keys.size() - 1);
        sb.append(buildKeyValue(tailKey, paramsMap.get(tailKey), true));

        return sb.toString();
    }

    /**
     * 拼接键值对
     */
    private String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        // Encoding is on for the query string and off for the text being signed.
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Sorts keys alphabetically, joins them as unencoded key=value pairs with "&", and signs that
     * text. Only the signature itself is then URL-encoded and returned as a "sign=" pair.
     */
    private String getSign(Map<String, String> params, String privateKey) {
        List<String> keys = new ArrayList<>(params.keySet());
        // key排序
        Collections.sort(keys);

        StringBuilder authInfo = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            authInfo.append(buildKeyValue(key, params.get(key), false));
            authInfo.append("&");
        }

        String tailKey = keys.get(keys.size() - 1);
        authInfo.append(buildKeyValue(tailKey, params.get(tailKey), false));

        String oriSign = SignUtils.sign(authInfo.toString(), privateKey, true);
        String encodedSign = "";

        try {
            encodedSign = URLEncoder.encode(oriSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "sign=" + encodedSign;
    }

    /**
     * 获取当前时间戳
     */
    private String getTimeStamp() {
        // Uses the device's default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public String getAppId() {
        return mAppId;
    }

    public String getNoticeUrl() {
        return mNoticeUrl;
    }

    public String getTradeNo() {
        return mTradeNo;
    }

    public double getPrice() {
        return mPrice;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getBody() {
        return mBody;
    }

    public int getTimeOutExpress() {
        return mTimeOutExpress;
    }

    public String getPassBackParams() {
        return mPassBackParams;
    }
}
