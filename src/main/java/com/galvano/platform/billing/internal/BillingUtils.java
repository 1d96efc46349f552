/*
 * Provides static helpers for the billing layer: choosing and loading the market-specific in-app
 * billing service by reflection, keeping a local list of payment key to order id pairs, and
 * classifying result codes. CreateIabServe reads the configured market from the game info manager
 * and, for the ONESTORE case, the API version read from the app manifest by
 * getOneStoreClinetApiVersion, which also caches it in the public static oneStoreApiVersion.
 * SaveLocalPayInfo and GetLocalPayInfo share one JSON array string in the common shared
 * preferences. IsSaveReceiptRetry builds on IsConsume, so both must agree on the code set.
 */
package com.galvano.platform.billing.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galvano.platform.billing.service.BaseIabService;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingUtils {
    private static final String BILLING_ALIPAY_PATH = "com.galvano.platform.billing.pg.alipay.AlipayIabService";
    private static final String BILLING_AMAZON_PATH = "com.galvano.platform.billing.pg.amazon.AmazonIabService";
    private static final String BILLING_GALAXY_PATH = "com.galvano.platform.billing.pg.galaxy.GalaxyIabService";
    private static final String BILLING_GOOGLE_PATH = "com.galvano.platform.billing.pg.google.GoogleIabService";
    private static final String BILLING_GALVANO_PATH = "com.galvano.platform.billing.pg.galvano.GalvanoIabService";
    private static final String BILLING_MYCARD_PATH = "com.galvano.platform.billing.pg.mycard.MyCardIabService";
    private static final String BILLING_ONESTORE_V4_PATH = "com.galvano.platform.billing.pg.oneStore.v4.OneStoreIabService";
    private static final String BILLING_ONESTORE_V7_PATH = "com.galvano.platform.billing.pg.oneStore.v7.OneStoreIabService";
    private static final String LOCAL_SAVE_PAYINFO_KEY = "local_save_payinfo";
    private static final String TAG = JoypleUtil.GetClassTagName(BillingUtils.class);
    /**
     * Starts at -1 and is overwritten only when manifest metadata is read, so it keeps the last
     * value read across calls.
     */
    public static int oneStoreApiVersion = -1;

    /**
     * Returns false for -106 and for each of the codes IsConsume accepts, and true otherwise; for
     * example -6 gives false and 0 gives true.
     */
    public static boolean IsSaveReceiptRetry(int eCode) {
        if (eCode == -106) {
            return false;
        }
        return !IsConsume(eCode);
    }

    /**
     * Keeps every character that is not a digit, whitespace, period or comma, in order; for
     * example "US$ 4.99" gives "US$" and "1,200" gives "".
     */
    public static String GetCurrencySymbol(String strPrice) {
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile("[^0-9\\s.,]").matcher(strPrice);
        while (m.find()) {
            sb.append(m.group());
        }
        return sb.toString();
    }

    /**
     * Records a payment key with its order id in a JSON array of {payment_key, order_id} objects
     * in the common preferences; a null or empty key writes nothing.
     */
    public static void SaveLocalPayInfo(Context context, String strPaymentKey, String strOrderId) {
        if (strPaymentKey == null || strPaymentKey.isEmpty()) {
            return;
        }
        SharedPreferences pref = JoypleSharedPreferenceManager.getCommonPreferences(context);
        String strSaveLocalPayInfo = pref.getString(LOCAL_SAVE_PAYINFO_KEY, "");
        JSONArray jsonArrayData = null;
        try {
            if (strSaveLocalPayInfo.isEmpty()) {
                jsonArrayData = new JSONArray();
            } else {
                jsonArrayData = new JSONArray(strSaveLocalPayInfo);
                // Scans from the end so the most recently appended entry for the key is found
                // first.
                int i = jsonArrayData.length() - 1;
                while (true) {
                    if (i < 0) {
                        break;
                    }
                    JSONObject optJSONObject = jsonArrayData.optJSONObject(i);
                    if (optJSONObject != null) {
                        // getString throws JSONException if a stored entry lacks either field,
                        // which sends control to the catch below.
                        String strPaymentKeySaved = optJSONObject.getString("payment_key");
                        String strOrderIdSaved = optJSONObject.getString("order_id");
                        if (strPaymentKeySaved.equals(strPaymentKey)) {
                            // The same key with the same order id is already stored, so the method
                            // returns without writing.
                            if (strOrderIdSaved.equals(strOrderId)) {
                                return;
                            } else {
                                // Only this newest matching entry is removed before the new pair
                                // is appended; the scan stops here.
                                jsonArrayData.remove(i);
                                break;
                            }
                        }
                    }
                    i--;
                }
            }
            JSONObject jsonPaymentInfo = new JSONObject();
            jsonPaymentInfo.put("payment_key", strPaymentKey);
            jsonPaymentInfo.put("order_id", strOrderId);
            jsonArrayData.put(jsonPaymentInfo);
        } catch (JSONException e) {
            JoypleLogger.d(TAG + "exception: " + e);
            // On a parse or field error the new pair is not added and the stored list is
            // overwritten with an empty array.
            jsonArrayData = new JSONArray();
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(LOCAL_SAVE_PAYINFO_KEY, jsonArrayData.toString());
        // commit writes synchronously, so a following GetLocalPayInfo sees the new list.
        editor.commit();
    }

    /**
     * Returns the newest stored pair for the key, or null when the key is null or empty, nothing
     * is stored, no entry matches, or the stored text fails to parse.
     */
    public static LocalPayInfo GetLocalPayInfo(Context context, String _paymentKey) {
        if (_paymentKey == null || _paymentKey.isEmpty()) {
            return null;
        }
        LocalPayInfo info = null;
        SharedPreferences pref = JoypleSharedPreferenceManager.getCommonPreferences(context);
        String localPayInfo = pref.getString(LOCAL_SAVE_PAYINFO_KEY, "");
        if (localPayInfo.isEmpty()) {
            return null;
        }
        JoypleLogger.d(TAG + "localPayInfo : " + localPayInfo);
        try {
            JSONArray localPayInfoArray = new JSONArray(localPayInfo);
            int i = localPayInfoArray.length() - 1;
            while (true) {
                if (i < 0) {
                    break;
                }
                JSONObject optJSONObject = localPayInfoArray.optJSONObject(i);
                if (optJSONObject != null) {
                    String paymentKeySaved = optJSONObject.getString("payment_key");
                    if (paymentKeySaved.equals(_paymentKey)) {
                        String orderIdSaved = optJSONObject.getString("order_id");
                        info = new LocalPayInfo(paymentKeySaved, orderIdSaved);
                        break;
                    }
                }
                i--;
            }
        } catch (JSONException e) {
        }
        return info;
    }

    /**
     * Checks run in order: a null service fails with code 15 before the billing user is looked at;
     * an empty billing user fails with -3600.
     */
    public static JoypleResult<Void> CheckDefaultBilling(BaseIabService billingService) {
        if (billingService == null) {
            return JoypleResult.GetFailResult(15, "Market initialization failed. Please call after Market initialization.");
        }
        if (ObjectUtils.isEmpty(JoypleGameInfoManager.GetInstance().getBillingUser())) {
            return JoypleResult.GetFailResult(-3600, "BILLING_ERROR_INITIALIZE_NOT_USERKEY");
        }
        return JoypleResult.GetSuccessResult();
    }

    /**
     * A string that is not a JSON array fails in the JSONArray constructor before anything is
     * added, so the result is then an empty list.
     */
    public static List<String> GetPaymentKeys(String _paymentKeys) {
        List<String> paymentKeys = new LinkedList<>();
        try {
            JSONArray jsonArrayData = new JSONArray(_paymentKeys);
            for (int i = 0; i < jsonArrayData.length(); i++) {
                paymentKeys.add(jsonArrayData.optString(i));
            }
        } catch (JSONException e) {
        }
        return paymentKeys;
    }

    /**
     * Detects whether the Google Play Billing client class is on the classpath; CreateIabServe
     * uses it before loading the Google module.
     */
    public static boolean existsGoogleBillingLib() {
        try {
            Class.forName("com.android.billingclient.api.BillingClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // Loads the IAP module for the configured market by reflection.
    public static JoypleResult<BaseIabService> CreateIabServe(Activity activity, JSONObject marketInfo) {
        // errorMessage is set just before each reflective lookup so that when Class.forName or the
        // constructor throws, the catch falls through to the final return with code 3 and the
        // message of the module that failed.
        String errorMessage = "Not Found IAP Module (";
        try {
            switch (JoypleGameInfoManager.GetInstance().getMarket()) {
                case GOOGLE:
                    // A missing billing library fails with -3602 without attempting the reflective
                    // load.
                    if (!existsGoogleBillingLib()) {
                        return JoypleResult.GetFailResult(-3602, "Not Found Google Billing SDK");
                    }
                    errorMessage = "Not Found IAP Module (GOOGLE)";
                    return JoypleResult.GetSuccessResult((BaseIabService) Class.forName(BILLING_GOOGLE_PATH)
                            .getConstructor().newInstance());
                case ONESTORE: {
                    // The version comes from manifest metadata; a missing key or metadata leaves a
                    // value (such as 0 or -1) matched by no branch below, so control breaks out
                    // with the generic "Not Found IAP Module (" message.
                    int apiVersion = getOneStoreClinetApiVersion(activity);
                    if (apiVersion == 4) {
                        errorMessage = "Not Found IAP Module (ONESTORE V4)";
                        // Each module is built through a different constructor: the v4 service
                        // takes the activity and market info, the v7 one only the activity.
                        return JoypleResult.GetSuccessResult((BaseIabService) Class.forName(BILLING_ONESTORE_V4_PATH)
                                .getConstructor(Activity.class, JSONObject.class).newInstance(activity, marketInfo));
                    }
                    if (apiVersion == 5) {
                        return JoypleResult.GetFailResult(3, "OneStore V5 is Deprecated.");
                    }
                    if (apiVersion == 6) {
                        return JoypleResult.GetFailResult(3, "OneStore V6 is Deprecated.");
                    }
                    if (apiVersion == 7) {
                        errorMessage = "Not Found IAP Module (ONESTORE V7)";
                        return JoypleResult.GetSuccessResult((BaseIabService) Class.forName(BILLING_ONESTORE_V7_PATH)
                                .getConstructor(Activity.class).newInstance(activity));
                    }
                    break;
                }
                case MYCARD:
                    errorMessage = "Not Found IAP Module (MYCARD)";
                    return JoypleResult.GetSuccessResult((BaseIabService) Class.forName(BILLING_MYCARD_PATH)
                            .getConstructor(JSONObject.class).newInstance(marketInfo));
                case ALIPAY:
                    errorMessage = "Not Found IAP Module (ALIPAY)";
                    return JoypleResult.GetSuccessResult((BaseIabService) Class.forName(BILLING_ALIPAY_PATH)
                            .getConstructor(Activity.class, JSONObject.class).newInstance(activity, marketInfo));
                case AMAZON:
                    errorMessage = "Not Found IAP Module (AMAZON)";
                    return JoypleResult.GetSuccessResult((BaseIabService) Class.forName(BILLING_AMAZON_PATH)
                            .getConstructor(Activity.class).newInstance(activity));
                case PG_JOYPLE:
                    errorMessage = "Not Found IAP Module (GALVANO)";
                    return JoypleResult.GetSuccessResult((BaseIabService) Class.forName(BILLING_GALVANO_PATH)
                            .getConstructor().newInstance());
                case GALAXY:
                    errorMessage = "Not Found IAP Module (GALAXY)";
                    // The activity is passed as the Context argument of this module's constructor.
                    return JoypleResult.GetSuccessResult((BaseIabService) Class.forName(BILLING_GALAXY_PATH)
                            .getConstructor(Context.class).newInstance(activity));
                // Markets with no case here also end with code 3 and the generic message.
                default:
                    break;
            }
        } catch (Exception e) {
            JoypleLogger.e(e, "%s", e.getMessage());
        }
        return JoypleResult.GetFailResult(3, errorMessage);
    }

    /**
     * Reads the int "iap:api_version" from the app's manifest metadata and caches it; if metadata
     * is absent or the lookup fails, the previously cached value is returned, initially -1.
     * Bundle.getInt yields 0 when the key is missing.
     */
    public static int getOneStoreClinetApiVersion(Activity context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (ai.metaData != null) {
                oneStoreApiVersion = ai.metaData.getInt("iap:api_version");
            }
        } catch (PackageManager.NameNotFoundException e) {
            JoypleLogger.d(TAG + " Could not get package name " + e);
        }
        return oneStoreApiVersion;
    }

    /**
     * Exactly these five codes count as consume results; IsSaveReceiptRetry returns false for all
     * of them.
     */
    public static boolean IsConsume(int _code) {
        return _code == -6 || _code == -104 || _code == -110 || _code == -115 || _code == -419;
    }
}
