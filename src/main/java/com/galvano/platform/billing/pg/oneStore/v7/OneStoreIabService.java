/*
 * Connects the billing layer to the ONE store in-app purchase SDK and wraps each SDK answer in a
 * JoypleResult. Every public entry point except consume and stopIabService first calls
 * getPurchaseClient. That call builds the PurchaseClient on the UI thread if needed and connects
 * it. When the SDK asks for them, it also runs the sign-in dialog or the update/install flow, and
 * it waits on a latch or MutexLock until each step finishes. State shared across calls is the
 * client, the connection and login flags, and the cached market code. buyItem stores the request
 * item and callback, and onPurchasesUpdated reads them when the SDK reports the purchase.
 */
package com.galvano.platform.billing.pg.oneStore.v7;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.gaa.sdk.auth.GaaSignInClient;
import com.gaa.sdk.auth.OnAuthListener;
import com.gaa.sdk.auth.SignInResult;
import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;
import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.JoypleIabAPI;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.pg.oneStore.v7.model.OneStoreItemInfo;
import com.galvano.platform.billing.pg.oneStore.v7.model.OneStoreRequestItem;
import com.galvano.platform.billing.pg.oneStore.v7.model.OneStroePurchase;
import com.galvano.platform.billing.service.PaymentTokenReceiptIabService;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleThreadManager;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.internal.JoypleDialog;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.MutexLock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStoreIabService extends PaymentTokenReceiptIabService implements PurchasesUpdatedListener {

    private static final String TAG = JoypleUtil.GetClassTagName(OneStoreIabService.class);

    /**
     * Product type used for the purchase flow, the product detail query and the purchase query
     * alike.
     */
    private static final String PRODUCT_TYPE = "inapp";

    /**
     * The constructor's activity is used for building the client, showing dialogs, sign-in and
     * launching the purchase flow. This holds even when buyItem is handed a different activity.
     */
    private final Activity mActivity;

    /**
     * Stays null until the store-info query in startIabService succeeds. Once set, later
     * startIabService calls return success at once, and every OneStroePurchase built here carries
     * it.
     */
    private String mMarketCode;

    // OneStore Service Class
    private PurchaseClient mPurchaseClient;

    /**
     * Set by buyItem and read by onPurchasesUpdated together with mBuyItemCallback. Only one
     * purchase can be pending, because a second buyItem overwrites both fields before the first
     * result arrives.
     */
    private ARequestItem requestItem;

    private IJoypleResultCallback<APurchase> mBuyItemCallback;

    /**
     * Set true on a successful setup, and also when setup reports 1010 (login needed). It is
     * cleared by onServiceDisconnected and by code 2007 in getResponseResult. While it is false,
     * the next getPurchaseClient call reconnects and consume does nothing.
     */
    private boolean mbConnected = false;
    //OneStore 로그인이 필요한 경우 true, 로그인이 필요 없는 경우 false
    private boolean mbNeedLogin = false;

    /**
     * Only stores the activity; the SDK client is created lazily by the first getPurchaseClient
     * call.
     */
    public OneStoreIabService(Activity activity) {
        JoypleLogger.d(TAG + "OneStoreIabService v7 IAP Module 2");
        this.mActivity = activity;
    }

    @Override
    public ARequestItem createRequestItem(String itemName, PurchaseRequest purchaseRequest) {
        return new OneStoreRequestItem(itemName, purchaseRequest);
    }

    @Override
    public void startIabService(Activity activity, BillingConfig billingConfig, IJoypleResultCallback<Void> callback) {
        // Connection, login and update prompts all finish inside getPurchaseClient before the
        // store-info query runs, so a failure there is reported without querying the store.
        JoypleResult<PurchaseClient> result = getPurchaseClient();

        if (!result.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(result));
            return;
        }

        // 초기통신이 한번 성공이면, 이후 실행은 성공으로 처리한다.
        if (mMarketCode != null) {
            callback.onResult(JoypleResult.GetSuccessResult());
            return;
        }

        // The market code is cached only on success, so a failed query is retried on the next
        // startIabService call rather than being skipped.
        result.getContent().getStoreInfoAsync((iapResult, marketCode) -> {
            JoypleResult<Void> responseResult = getResponseResult(iapResult.getResponseCode());

            if (!responseResult.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(responseResult));
                return;
            }

            mMarketCode = marketCode;
            callback.onResult(JoypleResult.GetSuccessResult());
        });
    }

    @Override
    protected void buyItem(Activity activity, ARequestItem aRequestItem, JSONObject developerParam, IJoypleResultCallback<APurchase> callback) {
        // The client must be connected, and signed in if needed, before the purchase flow can
        // start; otherwise the failure goes straight to the callback.
        JoypleResult<PurchaseClient> result = getPurchaseClient();
        if (!result.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(result));
            return;
        }
        JoypleLogger.d(TAG + "OneStore Service 결제 시작");

        // Both fields must be set before launching, because the outcome arrives asynchronously
        // through onPurchasesUpdated rather than from this call.
        this.requestItem = aRequestItem;
        this.mBuyItemCallback = callback;

        PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                .setProductId(aRequestItem.getProductId())
                .setProductName(aRequestItem.getProductName())
                .setProductType(PRODUCT_TYPE)
                .setDeveloperPayload(aRequestItem.getPGDeveloperPayload())
                .build();

        // Nothing is returned here. The SDK delivers the result to the listener registered when
        // the client was built in getPurchaseClient.
        result.getContent().launchPurchaseFlow(mActivity, purchaseFlowParams);
    }

    @Override
    public void stopIabService() {
        if (mPurchaseClient != null) {
            mPurchaseClient.endConnection();
        }
    }

    @Override
    public void requestItemDetails(boolean FromCache, List<String> itemNames, IJoypleResultCallback<List<AItemInfo>> callback) {
        JoypleResult<PurchaseClient> result = getPurchaseClient();

        if (!result.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(result));
            return;
        }

        // The item names are passed to the SDK as product ids, with the same in-app product type
        // used by purchases.
        ProductDetailsParams queryProductDetailsParams = ProductDetailsParams.newBuilder()
                .setProductIdList(itemNames)
                .setProductType(PRODUCT_TYPE)
                .build();

        // The SDK answer is moved to the COMMON thread pool, so the callback and the JSON parsing
        // run there and not on the SDK callback thread.
        result.getContent().queryProductDetailsAsync(queryProductDetailsParams, (iapResult, productDetails) -> JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.COMMON, () -> {
            JoypleResult<Void> responseResult = getResponseResult(iapResult.getResponseCode());

            if (!responseResult.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(responseResult));
                return;
            }

            try {
                // A JSONException on any single product fails the whole request with 2001; no
                // partial list is returned.
                List<AItemInfo> productList = getProductInfoInventory(productDetails);

                callback.onResult(JoypleResult.GetSuccessResult(productList));
            } catch (JSONException e) {
                callback.onResult(JoypleResult.GetFailResult(2001, "응답 데이터 파싱 오류."));
            }
        }));
    }

    @Override
    public void requestPurchase(IJoypleResultCallback<IabInventory> callback) {
        JoypleResult<PurchaseClient> result = getPurchaseClient();

        if (!result.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(result));
            return;
        }

        JoypleLogger.d(TAG + "OneStore Service consume 처리 안된 구매 내역 조회");
        // Per the log above, this lists purchases not yet consumed. Each one is wrapped without a
        // request item because it is not tied to the current buyItem call.
        result.getContent().queryPurchasesAsync(PRODUCT_TYPE, new QueryPurchasesListener() {
            @Override
            public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases) {
                JoypleResult<Void> responseResult = getResponseResult(iapResult.getResponseCode());
                if (!responseResult.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(responseResult));
                    return;
                }
                try {
                    final IabInventory iabInventory = new IabInventory();
                    // A null purchase list still succeeds, with an empty inventory.
                    if (purchases != null) {
                        for (PurchaseData aPurchase : purchases) {
                            JoypleLogger.d(TAG + "purchase info : " + aPurchase);
                            final OneStroePurchase oneStorePurchase = new OneStroePurchase(null, mMarketCode, aPurchase);
                            iabInventory.addPurchase(oneStorePurchase);
                        }
                    }
                    callback.onResult(JoypleResult.GetSuccessResult(iabInventory));
                } catch (JSONException e) {
                    callback.onResult(JoypleResult.GetFailResult(2001, "응답 데이터 파싱 오류."));
                }
            }
        });
    }

    @Override
    public void consume(APurchase aPurchase) {
        // Returns silently when the client is absent or disconnected; no reconnect is attempted
        // and the caller gets no result.
        if (!mbConnected || mPurchaseClient == null) {
            return;
        }

        JoypleLogger.d(TAG + "OneStore Service consume 시작");

        // Purchase data is rebuilt from the stored original JSON. An empty purchase token marks
        // the older format (logged as V5), which is consumed through JoypleIabAPI with the
        // purchase's own token instead of the SDK.
        PurchaseData purchaseData = new PurchaseData(aPurchase.getOriginalJsonStr());
        JoypleLogger.d(TAG + "MY purchase info : " + purchaseData);
        if (TextUtils.isEmpty(purchaseData.getPurchaseToken())) {
            JoypleLogger.d(TAG + "purchase item version is V5");
            JoypleIabAPI.requestOneStoreConsume(aPurchase.getToken(), null);
        } else {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseData(purchaseData)
                    .build();

            // The consume outcome is only logged; a failure here is not reported back to the
            // caller.
            mPurchaseClient.consumeAsync(consumeParams, new ConsumeListener() {
                @Override
                public void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData) {
                    JoypleResult result = getResponseResult(iapResult.getResponseCode());

                    if (!result.isSuccess()) {
                        JoypleLogger.d(TAG + "OneStore Service consume 실패 : " + result.getErrorCode() + ":" + result.getErrorMessage());
                        return;
                    }

                    JoypleLogger.d(TAG + "OneStore Service consume 성공");
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
        // Only the first purchase in the list is used. Any other case, including a failure code,
        // goes to the buy callback as a failure built from responseResult.
        JoypleResult<Void> responseResult = getResponseResult(iapResult.getResponseCode());
        if (responseResult.isSuccess() && purchases != null && !purchases.isEmpty()) {
            APurchase aPurchase;
            try {
                // Attaches the request item stored by buyItem so the returned purchase can be
                // matched to the original request.
                aPurchase = new OneStroePurchase(requestItem, mMarketCode, purchases.get(0));
            } catch (JSONException e) {
                e.printStackTrace();
                mBuyItemCallback.onResult(JoypleResult.GetFailResult(2001, "응답 데이터 파싱 오류"));
                return;
            }
            mBuyItemCallback.onResult(JoypleResult.GetSuccessResult(aPurchase));
        } else {
            mBuyItemCallback.onResult(JoypleResult.GetFailResult(responseResult));
        }
    }

    private JoypleResult<PurchaseClient> getPurchaseClient() {
        if (mPurchaseClient == null) {
            // The client is built on the UI thread, and the latch keeps this thread waiting until
            // that has happened, so mPurchaseClient is non-null below.
            CountDownLatch latch = new CountDownLatch(1);

            mActivity.runOnUiThread(() -> {
                mPurchaseClient = PurchaseClient.newBuilder(mActivity)
                        .setListener(OneStoreIabService.this)
                        .setBase64PublicKey("")
                        .build();
                latch.countDown();
            });

            try {
                latch.await();
            } catch (InterruptedException ignore) {
            }
        }

        if (!mbConnected) {
            MutexLock<JoypleResult<Void>> lockResult = MutexLock.CreateLock();
            // The listener unlocks lockResult on every path of onSetupFinished, so the lock below
            // is released once setup and any prompt have finished.
            mPurchaseClient.startConnection(new PurchaseClientStateListener() {
                @Override
                public void onSetupFinished(IapResult iapResult) {
                    JoypleResult<Void> responseResult = getResponseResult(iapResult.getResponseCode());
                    if (!responseResult.isSuccess()) {
                        // 1010 : 로그인 on 필요
                        // 1011 : 원스토어 앱 업데이트 필요
                        if (responseResult.getErrorCode() == 1010) {
                            // getResponseResult has already set mbNeedLogin for 1010. Marking the
                            // client connected here means the login dialog's result becomes this
                            // call's result, and later calls go through the mbNeedLogin branch
                            // instead of reconnecting.
                            mbConnected = true;
                            oneStoreLoginDialog(new IJoypleResultCallback<Void>() {
                                @Override
                                public void onResult(JoypleResult<Void> result) {
                                    lockResult.setContent(result);
                                    lockResult.unlock();
                                }
                            });
                        } else if (responseResult.getErrorCode() == 1011) {
                            // mbConnected stays false after the update/install flow, so the next
                            // getPurchaseClient call starts a fresh connection.
                            oneStoreUpdateOrInstall(new IJoypleResultCallback<Void>() {
                                @Override
                                public void onResult(JoypleResult<Void> result) {
                                    lockResult.setContent(result);
                                    lockResult.unlock();
                                }
                            });
                        } else {
                            // Any other setup error, such as 1002 for a network failure, is handed
                            // back unchanged with its offset code.
                            lockResult.setContent(responseResult);
                            lockResult.unlock();
                        }
                        return;
                    }

                    mbConnected = true;
                    lockResult.setContent(JoypleResult.GetSuccessResult());
                    lockResult.unlock();
                }

                @Override
                public void onServiceDisconnected() {
                    JoypleLogger.e(TAG + "onServiceDisconnected");
                    // Clearing the flag makes the next getPurchaseClient call reconnect instead of
                    // using a dead connection.
                    mbConnected = false;
                }
            });

            // Waits until one of the branches in onSetupFinished, or the dialog or flow they
            // start, stores a result and unlocks.
            lockResult.lock();
            JoypleResult<Void> connectionResult = lockResult.getContent();

            if (connectionResult.isSuccess() == false) {
                return JoypleResult.GetFailResult(connectionResult);
            }

            return JoypleResult.GetSuccessResult(mPurchaseClient);
        }

        // Reached when connected but login is still marked as needed. A cancelled dialog leaves
        // mbNeedLogin true, so every later call prompts again until sign-in succeeds.
        if (mbNeedLogin) {
            MutexLock<JoypleResult<Void>> lockResult = MutexLock.CreateLock();
            oneStoreLoginDialog(new IJoypleResultCallback<Void>() {
                @Override
                public void onResult(JoypleResult<Void> result) {
                    lockResult.setContent(result);
                    lockResult.unlock();
                }
            });

            lockResult.lock();
            JoypleResult<Void> loginResult = lockResult.getContent();

            if (loginResult.isSuccess() == false) {
                return JoypleResult.GetFailResult(loginResult);
            }

            return JoypleResult.GetSuccessResult(mPurchaseClient);
        }

        return JoypleResult.GetSuccessResult(mPurchaseClient);
    }

    private void oneStoreLoginDialog(IJoypleResultCallback<Void> callback) {
        JoypleLogger.d(TAG + "원스토어 로그인 시작");

        // Confirm starts the ONE store sign-in and cancel ends with -501. Either way the callback
        // is what releases the lock waiting in getPurchaseClient.
        final JoypleDialog.Builder builder = new JoypleDialog.Builder(mActivity)
                .setTitle(0xFF222222, LanguageDataAdapter.GetInstance().getLocalizeString("alert_onestore_title"))
                .setMainContent(0xFF666666, LanguageDataAdapter.GetInstance().getLocalizeString("alert_onestore_login"))
                .setPositiveButton(LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_confirm_btn_title"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oneStoreLogin(callback);
                    }
                })
                .setNegativeButton(LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_cancel_btn_title"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(JoypleResult.GetFailResult(-501, "결제가 취소되었습니다."));
                    }
                });

        // The builder is set up on the calling thread, but the dialog is only created and shown on
        // the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    private void oneStoreLogin(IJoypleResultCallback<Void> callback) {
        // The sign-in code goes through the same mapping as the IAP codes, so 0 means success. A
        // code of 10 would map to 1010 and set mbNeedLogin again through getResponseResult.
        GaaSignInClient signInClient = GaaSignInClient.getClient(mActivity);

        signInClient.launchSignInFlow(mActivity, new OnAuthListener() {

            @Override
            public void onResponse(SignInResult signInResult) {
                JoypleResult<Void> responseResult = getResponseResult(signInResult.getCode());
                // mbNeedLogin is cleared only by a successful sign-in, which stops
                // getPurchaseClient from prompting again.
                mbNeedLogin = !responseResult.isSuccess();
                callback.onResult(responseResult);
            }
        });
    }

    private void oneStoreUpdateOrInstall(IJoypleResultCallback<Void> callback) {
        try {
            // A non-success answer from the flow is reported as a cancel (-501). An exception
            // thrown while launching it is reported as -3501, so the waiting lock is still
            // released.
            mPurchaseClient.launchUpdateOrInstallFlow(mActivity, new IapResultListener() {
                @Override
                public void onResponse(IapResult result) {
                    if (!result.isSuccess()) {
                        callback.onResult(JoypleResult.GetFailResult(-501, "취소되었습니다."));
                        return;
                    }
                    callback.onResult(JoypleResult.GetSuccessResult());
                }
            });
        } catch (Exception e) {
            callback.onResult(JoypleResult.GetFailResult(-3501, "원스토어 서비스 설치/업데이트 페이지 이동 중 알 수 없는 오류가 발생하였습니다."));
        }
    }

    /**
     * Turns each product's original JSON into a OneStoreItemInfo in SDK order; a null list yields
     * an empty list.
     */
    private List<AItemInfo> getProductInfoInventory(List<ProductDetail> result) throws JSONException {
        List<AItemInfo> productList = new ArrayList<>();
        if (result != null) {
            for (ProductDetail productDetail : result) {
                String json = productDetail.getOriginalJson();
                OneStoreItemInfo productInfo = new OneStoreItemInfo(json);
                productList.add(productInfo);
            }
        }
        return productList;
    }

    // SDK response codes are offset by 1000 to form the error codes reported to callers
    private JoypleResult<Void> getResponseResult(int response) {
        // Success is status 1, and every error is status 0 with the offset code and a Korean
        // message.
        JoypleResult.Builder<Void> builder = new JoypleResult.Builder<Void>();

        // Only SDK code 0 counts as success.
        if (response == 0) {
            return builder.status(1).build();
        }

        // For example, SDK code 3 becomes 1003 (purchase processing error), and SDK code 1002
        // becomes 2002 (signature check error).
        int responseCode = 1000 + response;
        switch (responseCode) {
            case 1001:
                builder.status(0).error(responseCode, "결제가 취소되었습니다.");
                break;
            case 1002:
                builder.status(0).error(responseCode, "단말 또는 서버 네트워크 오류가 발생하였습니다.");
                break;
            case 1003:
                builder.status(0).error(responseCode, "구매 처리 과정에서 오류가 발생하였습니다.");
                break;
            case 1004:
                builder.status(0).error(responseCode, "상품이 판매중이 아니거나 구매할 수 없는 상태입니다.");
                break;
            case 1005:
                builder.status(0).error(responseCode, "올바르지 않은 구매 요청입니다.");
                break;
            case 1006:
                builder.status(0).error(responseCode, "정의되지 않은 기타 오류가 발생했습니다.");
                break;
            case 1007:
                builder.status(0).error(responseCode, "이미 아이템을 소유하고 있습니다.");
                break;
            case 1008:
                builder.status(0).error(responseCode, "아이템을 소유하고 있지 않아 comsume 할 수 없습니다.");
                break;
            case 1009:
                builder.status(0).error(responseCode, "결제 가능 여부 및 결제 수단 확인 후 다시 결제해주세요.");
                break;
            case 1010:
                // Side effect: any 1010 answer, from setup, a query or sign-in, marks login as
                // needed, which getPurchaseClient then acts on.
                mbNeedLogin = true;
                builder.status(0).error(responseCode, "구매를 위해 원스토어 로그인이 필요합니다.");
                break;
            case 1011:
                builder.status(0).error(responseCode, "원스토어 서비스앱의 업데이트가 필요합니다.");
                break;
            case 1012:
                builder.status(0).error(responseCode, "비정상 앱에서 결제가 요청되었습니다.");
                break;
            case 2002:
                builder.status(0).error(responseCode, "구매정보의 서명 검증 에러.");
                break;
            case 2003:
                builder.status(0).error(responseCode, "정상적이지 않는 파라미터 입력.");
                break;
            case 2004:
                builder.status(0).error(responseCode, "정의되지 않는 에러.");
                break;
            case 2005:
                builder.status(0).error(responseCode, "입력하신 라이센스 키가 유효하지 않습니다.");
                break;
            case 2006:
                builder.status(0).error(responseCode, "결제 모듈 설치에 실패하였습니다.");
                break;
            case 2007:
                // Side effect: 2007 clears the connection flag so the next getPurchaseClient call
                // reconnects.
                mbConnected = false;
                builder.status(0).error(responseCode, "결제 모듈의 연결이 끊어졌습니다.");
                break;
            case 2008:
                builder.status(0).error(responseCode, "지원하지 않는 기능입니다.");
                break;
            case 2009:
                builder.status(0).error(responseCode, "서비스와 통신하는 시간이 초과되었습니다.");
                break;
            default:
                // Codes without their own case keep their offset value, for example SDK code 50
                // becomes 1050, with a generic message.
                builder.status(0).error(responseCode, "정의되지 않은 기타 오류가 발생했습니다.");
                break;
        }

        return builder.build();
    }
}
