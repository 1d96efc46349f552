package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for OneStore's IAP SDK v7 (com.gaa.sdk.iap, served by no registry here): only the
 * members that the OneStore v7 module calls. It plays a OneStore app that is installed and signed
 * in, on which no purchase has been made: it connects, names its store, lists the products of
 * its catalog, owns no purchase, and its payment screen is closed unpaid by the user (the flow
 * reports a cancel). Nothing here makes a purchase paid.
 *
 * The catalog is the store console's part: the products that a test or the host example
 * registers with {@link #registerProduct}.
 */
public class PurchaseClient {

    /** The store code that OneStore's own Korean store reports. */
    static final String STORE_CODE = "MKT_ONE";

    private static final Map<String, String> sCatalog = new ConcurrentHashMap<>();

    private final PurchasesUpdatedListener mListener;
    private boolean mConnected;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** Adds an in-app product to the store's catalog, as its console would. */
    public static void registerProduct(String productId, String title, long priceAmountMicros, String currency) throws Exception {
        sCatalog.put(productId, new JSONObject()
                .put("productId", productId)
                .put("type", "inapp")
                .put("title", title)
                .put("price", String.valueOf(priceAmountMicros / 1_000_000.0))
                .put("priceCurrencyCode", currency)
                .put("priceAmountMicros", priceAmountMicros)
                .toString());
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(PurchaseClientStateListener listener) {
        mConnected = true;
        listener.onSetupFinished(new IapResult(IapResult.RESULT_OK, ""));
    }

    public void endConnection() {
        mConnected = false;
    }

    private IapResult state() {
        return mConnected ? new IapResult(IapResult.RESULT_OK, "")
                : new IapResult(IapResult.RESULT_SERVICE_DISCONNECTED, "not connected");
    }

    public void getStoreInfoAsync(StoreInfoListener listener) {
        IapResult result = state();
        listener.onStoreInfoResponse(result, result.isSuccess() ? STORE_CODE : null);
    }

    /** The catalog's products among the ids asked for, in the order asked; unknown ids are left out. */
    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener listener) {
        List<ProductDetail> details = new ArrayList<>();
        for (String productId : params.productIdList) {
            String json = sCatalog.get(productId);
            if (json != null && json.contains("\"type\":\"" + params.productType + "\"")) {
                details.add(new ProductDetail(json));
            }
        }
        IapResult result = state();
        listener.onProductDetailsResponse(result, result.isSuccess() ? details : null);
    }

    /** No purchase has been made in this store, so none is owned. */
    public void queryPurchasesAsync(String productType, QueryPurchasesListener listener) {
        IapResult result = state();
        listener.onPurchasesResponse(result, result.isSuccess() ? new ArrayList<>() : null);
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener listener) {
        listener.onConsumeResponse(new IapResult(IapResult.RESULT_ITEM_NOT_OWNED, "item not owned"), params.purchaseData);
    }

    /**
     * Opens the store's payment screen; here no one pays, so the user closes it and the listener
     * hears a cancel (or that the product is not sold), on the main thread as the store answers.
     */
    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        IapResult result = !mConnected ? state()
                : !sCatalog.containsKey(params.productId) ? new IapResult(IapResult.RESULT_ITEM_UNAVAILABLE, "item unavailable")
                : new IapResult(IapResult.RESULT_USER_CANCELED, "user canceled");
        new Handler(Looper.getMainLooper()).post(() -> mListener.onPurchasesUpdated(result, null));
    }

    /** The store app here is current: nothing to install. */
    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener listener) {
        listener.onResponse(new IapResult(IapResult.RESULT_OK, ""));
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setBase64PublicKey(String base64PublicKey) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(mListener);
        }
    }
}
