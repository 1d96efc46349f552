// Stand-in for the Samsung In-App Purchase helper library (com.samsung.android.sdk.iap.lib), which no
// registry serves: a Galaxy Store on which nothing is paid. It lists the products of its catalog
// (registerProduct, the store console's part, called by tests or the host), owns no purchase, and
// its payment screen is closed unpaid.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.constants.HelperDefine;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers each listener call on the main thread with fixed results, unlike Samsung's helper:
 * products come from the catalog that registerProduct fills, nothing is owned, a payment opens no
 * screen and ends canceled, and a consume fails as not owned.
 */
public class IapHelper {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_PAYMENT_CANCELED = 1;
    public static final int ERROR_ITEM_NOT_FOUND = 2;

    private static final Map<String, ProductVo> CATALOG = new LinkedHashMap<>();
    private static IapHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode mMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    public static synchronized IapHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new IapHelper();
        return sInstance;
    }

    public static synchronized void registerProduct(String itemId, String name, double price, String currencyCode, String currencyUnit) {
        CATALOG.put(itemId, new ProductVo(itemId, name, name, price, currencyCode, currencyUnit));
    }

    public void setShowErrorDialog(boolean show) {}

    /**
     * The mode is stored but never read, so test mode changes no answer here.
     */
    public void setOperationMode(HelperDefine.OperationMode mode) { mMode = mode; }

    public void dispose() {}

    /** itemIds: one id, several separated by commas, or "" for the whole catalog. */
    public void getProductsDetails(String itemIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> found = new ArrayList<>();
        synchronized (IapHelper.class) {
            for (ProductVo product : CATALOG.values()) {
                if (itemIds.isEmpty() || Arrays.asList(itemIds.split(",")).contains(product.getItemId())) found.add(product);
            }
        }
        mHandler.post(() -> listener.onGetProducts(new ErrorVo(ERROR_NONE, ""), found));
    }

    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        mHandler.post(() -> listener.onGetOwnedProducts(new ErrorVo(ERROR_NONE, ""), new ArrayList<>()));
    }

    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        boolean known;
        synchronized (IapHelper.class) { known = CATALOG.containsKey(itemId); }
        ErrorVo error = known ? new ErrorVo(ERROR_PAYMENT_CANCELED, "Payment canceled")
                : new ErrorVo(ERROR_ITEM_NOT_FOUND, "Item not found: " + itemId);
        mHandler.post(() -> listener.onPayment(error, null));
    }

    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        mHandler.post(() -> listener.onConsumePurchasedItems(new ErrorVo(ERROR_ITEM_NOT_FOUND, "Not owned: " + purchaseIds), new ArrayList<>()));
    }
}
