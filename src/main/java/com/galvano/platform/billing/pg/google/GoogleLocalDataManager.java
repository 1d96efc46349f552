/*
 * Keeps pending Google purchase records both in memory and in private SharedPreferences, so they
 * outlive an app restart. initialize must run first: it opens the preferences and, the first time
 * only, loads the stored JSON strings into a concurrent map keyed by unique id. While loading it
 * discards expired records and keeps only the newest record for each product. Every later save or
 * delete changes the map and then rewrites the whole stored set from it.
 */
package com.galvano.platform.billing.pg.google;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvano.platform.common.JoypleResult;
import com.galvano.platform.common.JoypleResultCallback;
import com.galvano.platform.common.log.JoypleLogger;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 구글 결제 로컬 데이터 관리자
 *
 */
public class GoogleLocalDataManager {
    private static final String PREF_KEY = "google_billng_local_data";

    private static final String LOG_INFO_KEY = "log_info_key";
    private static final String ORDER_ID_KEY = "order_id";

    private SharedPreferences mSharedPreferences;

    private Map<String, GoogleLocalDataInfo> mCachedMap;

    /**
     * Holder-class idiom: INSTANCE is created the first time getInstance touches this class.
     */
    private static class GoogleLocalDataHolder {
        public static final GoogleLocalDataManager INSTANCE = new GoogleLocalDataManager();
    }

    public static GoogleLocalDataManager getInstance() {
        return GoogleLocalDataHolder.INSTANCE;
    }

    public void initialize(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        // The preferences handle is refreshed on every call, but the cache is loaded only once;
        // later calls keep the existing in-memory state.
        if (mCachedMap == null) {
            mCachedMap = new ConcurrentHashMap<>();

            boolean isSavePropertyData = false;

            Set<String> cacheInfos = mSharedPreferences.getStringSet(LOG_INFO_KEY, new HashSet<String>());
            // Entries that fail to parse are skipped silently and are not written back on the next
            // save.
            for (String cache : cacheInfos) {
                try {
                    JSONObject jsonObject = new JSONObject(cache);
                    GoogleLocalDataInfo googleLocalDataInfo = new GoogleLocalDataInfo(jsonObject);

                    //로컬데이터 정리 유효기간 넘어간 데이터 삭제
                    if (googleLocalDataInfo.isDeleteData()) {
                        isSavePropertyData = true;
                        JoypleLogger.d("기간이 지나서 삭제!!");
                    }
                    else {
                        mCachedMap.put(googleLocalDataInfo.getUniqID(), googleLocalDataInfo);
                    }
                } catch (Exception e) {
                }
            }

            //추가 유효성 검사
            //같은 제품ID가 들어온 경우에 setTime이 최신인것만 저장한다.
            for (GoogleLocalDataInfo localDataInfo1 : mCachedMap.values()) {
                for (GoogleLocalDataInfo localDataInfo2 : mCachedMap.values()) {
                    if (localDataInfo1.getProductID().equals(localDataInfo2.getProductID())) {
                        if (localDataInfo1.getSaveTime() > localDataInfo2.getSaveTime()) {
                            mCachedMap.remove(localDataInfo2.getUniqID());
                            JoypleLogger.d("equl product ID");
                        }
                    isSavePropertyData = true;
                    }
                }
            }

            if (isSavePropertyData) {
                saveCachedLocaldata();
            }
        }
    }

    /**
     * 결제 관련정보를 로컬에 저장한다.
     * @param localDataInfo
     */
    void savePurcaseData(GoogleLocalDataInfo localDataInfo) {
        // Put replaces any record with the same unique id; the whole set is then rewritten to
        // preferences.
        mCachedMap.put(localDataInfo.getUniqID(), localDataInfo);
        saveCachedLocaldata();
    }

    /**
     * 로컬 데이터에서 해당 값을 삭제한다. payment key로
     * @param paymentKey 결제키
     */
    void deletePurchaseData(String paymentKey) {
        // Matches only ids whose order part is empty, such as a record saved without a Google
        // purchase; records that have an order id are not found by payment key alone.
        if (mCachedMap.containsKey(paymentKey + "#")) {
            mCachedMap.remove(paymentKey + "#");
            saveCachedLocaldata();
        }
    }

    /**
     * 로컬 데이터에서 해당 값을 삭제한다. 로컬데이터로
     * @param localData 로컬 데이터
     */
    void deletePurchaseData(GoogleLocalDataInfo localData) {
        if (mCachedMap.containsKey(localData.getUniqID())) {
            mCachedMap.remove(localData.getUniqID());
            saveCachedLocaldata();
        }
    }

    /**
     * 상품 식별키 값을 비교해서 해당 상품 삭제
     * @param ProductID 상품 식별키
     */
    void deletePurchaseDataWithProductID(String ProductID) {
        boolean IsSavePropertyData = false;

        // Removes every record with this product id; records without an in-app item have product
        // id "", so passing "" removes those.
        for (GoogleLocalDataInfo googleLocalDataInfo : mCachedMap.values()) {
            if (googleLocalDataInfo.getProductID().equals(ProductID)) {
                mCachedMap.remove(googleLocalDataInfo.getUniqID());
                IsSavePropertyData = true;
            }
        }
        if (IsSavePropertyData) {
            saveCachedLocaldata();
        }
    }

    /**
     * 저장되어있는 구글 결제 정보들을 리턴한다.
     * @param callback 결과값
     */
    public void getPurcaseLocalData(JoypleResultCallback<List<GoogleLocalDataInfo>> callback) {
        // Returns a snapshot copy, so callers can change the list without touching the cache; the
        // callback runs on the calling thread and always reports success.
        List<GoogleLocalDataInfo> result = new LinkedList<>();
        result.addAll(mCachedMap.values());
        callback.onResult(JoypleResult.getSuccessResult(result));
    }

    /**
     * 실제 Preference에 구글 정보들을 저장한다. json형태로 String Set을 만들어서 저장한다.
     */
    private void saveCachedLocaldata() {
        // Builds a fresh set from the current cache, so the stored value mirrors the map exactly,
        // including removals; apply() writes asynchronously.
        Set<String> logInfoStringSet = new HashSet<>();

        for (Map.Entry<String, GoogleLocalDataInfo> entry : mCachedMap.entrySet()) {
            logInfoStringSet.add(entry.getValue().getInfoJson());
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();

        editor.putStringSet(LOG_INFO_KEY, logInfoStringSet);
        editor.apply();
    }
}
