/*
 * Adapts the Samsung IAP helper to the platform's billing service. The constructor fetches the
 * helper singleton, turns off its error dialogs and picks production or test mode from the game
 * info. Product lookups, owned-item queries and payments all call the helper asynchronously and
 * sort its reply the same way: a null error object gives -1002, a non-zero code is passed on with
 * its message, and otherwise the data is wrapped in Galaxy model types. The developer payload from
 * GalaxyRequestItem comes back as the pass-through parameter that GalaxyPurchase splits. Start
 * succeeds at once and stop disposes the helper.
 */
package com.galvano.platform.billing.pg.galaxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.pg.galaxy.model.GalaxyItemInfo;
import com.galvano.platform.billing.pg.galaxy.model.GalaxyPurchase;
import com.galvano.platform.billing.pg.galaxy.model.GalaxyRequestItem;
import com.galvano.platform.billing.service.PaymentTokenReceiptIabService;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.samsung.android.sdk.iap.lib.constants.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * PG사 결제 Service를 동작시키는 클래스이다.
 */
public class GalaxyIabService extends PaymentTokenReceiptIabService {
    /**
     * Prefix for every log line written by this class.
     */
    private final static String TAG = JoypleUtil.GetClassTagName(GalaxyIabService.class);
    /**
     * Configured once in the constructor and disposed in stopIabService; every request below goes
     * through it.
     */
    private final IapHelper mIapHelper;

    public GalaxyIabService(Context context) {
        //In-App-Billing 시작.
        JoypleLogger.d(TAG + "Start Galaxy IAP Module ");

        // IapHelper 객체를 생성한다.
        mIapHelper = IapHelper.getInstance(context);
        // IapHelper의 에러 팝업 호출 여부를 설정한다.
        mIapHelper.setShowErrorDialog(false);
        // IapHelper의 동작 모드를 설정한다.
        // 개발시와 테스트시에는 테스트모드를 사용하고 배포시에는 실제 운영 모드를 사용한다.
        mIapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);

        // Production mode was set just above and is replaced by test mode only when the release
        // flag is false, so the mode defaults to production.
        if (!JoypleGameInfoManager.GetInstance().isGalaxyStoreIapRelease()) {
            //(*) 개발 또는 테스트 할때는 테스트 모드로.
            JoypleLogger.d(TAG + "Galaxy IAP Mode : TEST MODE");
            mIapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_TEST);
        }
    }

    @Override
    public void startIabService(Activity activity, BillingConfig billingConfig, IJoypleResultCallback<Void> callback) {
        // There is no connection step, because the helper is configured in the constructor, so
        // start ignores the activity and config and reports success immediately.
        callback.onResult(JoypleResult.GetSuccessResult());
    }

    @Override
    public void stopIabService() {
        //In-App-Billing 종료.
        mIapHelper.dispose();
    }

    @Override
    public ARequestItem createRequestItem(String userKey, PurchaseRequest purchaseRequest) {
        return new GalaxyRequestItem(userKey, purchaseRequest);
    }

    @Override
    public void requestItemDetails(boolean bConsumableInApp, List<String> productIds, final IJoypleResultCallback<List<AItemInfo>> callback) {
        // 단일 상품이 아니면 빈 문자열로 전체 상품을 조회한다.
        String productId = productIds.size() == 1 ? productIds.get(0) : "";

        // With two ids, or none, the query string is "", and the returned list is not filtered
        // here, so it can hold products that were not asked for.
        mIapHelper.getProductsDetails(productId, (errorVo, productVos) -> {
            // The helper signals success with an error object whose code is 0, so a missing object
            // is treated as an unknown failure.
            if (errorVo == null) {
                callback.onResult(JoypleResult.GetFailResult(-1002, "Unknown Error"));
            } else if (errorVo.getErrorCode() != 0) {
                callback.onResult(JoypleResult.GetFailResult(errorVo.getErrorCode(), errorVo.getErrorString()));
            } else {
                List<AItemInfo> listInfo = new ArrayList<>();

                for (ProductVo product : productVos) {
                    listInfo.add(new GalaxyItemInfo(product));
                }

                callback.onResult(JoypleResult.GetSuccessResult(listInfo));
            }
        });
    }

    @Override
    public void requestPurchase(final IJoypleResultCallback<IabInventory> callback) {
        // "all" is passed as the product type. Each owned entry becomes a GalaxyPurchase, which
        // restores its user key and product id from the pass-through parameter.
        mIapHelper.getOwnedList("all", (errorVo, ownedList) -> {
            if (errorVo == null) {
                callback.onResult(JoypleResult.GetFailResult(-1002, "Unknown Error"));
            } else if (errorVo.getErrorCode() != 0) {
                callback.onResult(JoypleResult.GetFailResult(errorVo.getErrorCode(), errorVo.getErrorString()));
            } else {
                IabInventory inventory = new IabInventory();

                for (OwnedProductVo item : ownedList) {
                    inventory.addPurchase(new GalaxyPurchase(item));
                }

                callback.onResult(JoypleResult.GetSuccessResult(inventory));
            }
        });
    }

    /**
     * Callers receive a success result whose payload is null, not an empty list.
     */
    public void requestPurchaseHistory(IJoypleResultCallback<List<APurchase>> callback) {
        // Galaxy IAP의 경우. 딱히 Purchase History에 접근할 수 없다. 따라서 null로 던져주도록 한다.
        callback.onResult(JoypleResult.GetSuccessResult(null));
    }

    @Override
    protected void buyItem(final Activity activity, ARequestItem item, JSONObject extraData, final IJoypleResultCallback<APurchase> callback) {
        // The payload has the form paymentKey#userKey#productId; it returns in the purchase as the
        // pass-through parameter that GalaxyPurchase splits.
        mIapHelper.startPayment(item.getProductId(), item.getPGDeveloperPayload(), (errorVo, purchaseVo) -> {
            if (errorVo == null) {
                callback.onResult(JoypleResult.GetFailResult(-1002, "Unknown Error"));
            } else if (errorVo.getErrorCode() != 0) {
                callback.onResult(JoypleResult.GetFailResult(errorVo.getErrorCode(), errorVo.getErrorString()));
            } else {
                callback.onResult(JoypleResult.GetSuccessResult(new GalaxyPurchase(purchaseVo)));
            }
        });
    }

    public void buyItemWithExternalPayment(String productId, String itemName, String paymentType, final IJoypleResultCallback<APurchase> callback) {
        // Every call fails with -699 and nothing is sent to the helper.
        callback.onResult(JoypleResult.GetFailResult(-699, "Not Supported API"));
    }

    /**
     * 아이템을 소모한다.
     *
     * @param purchase 구매에 대한 정보
     */
    @Override
    public void consume(APurchase purchase) {
        // The cast requires a GalaxyPurchase, so any other APurchase throws ClassCastException.
        // The consume result is only logged, so a failed consume never reaches the caller.
        mIapHelper.consumePurchasedItems(((GalaxyPurchase) purchase).getPurchaseId(), (errorVo, consumeVo) -> JoypleLogger.d(TAG + "consume: " + (errorVo == null ? "no answer" : errorVo.getErrorString())));
    }

    /**
     * Left empty because payment results arrive through the startPayment callback.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isIabServiceInitialized() {
        // Returns true unconditionally, since all setup finished in the constructor.
        return true;
    }
}
