/*
 * Singleton front end for in-app billing. It stores the billing user and country, creates and
 * starts a market-specific BaseIabService kept in an atomic reference, and routes item queries,
 * purchases, restores, subscription lookups and lounge-point lookups either to that service or to
 * JoypleIabAPI server calls. init, buyItem and restoreItems are serialized by a lock-guarded flag:
 * flagStartAsync rejects a second one with error 3 until flagEndAsync runs on the first one's exit
 * path. Product details fetched from the market are cached by product id, so later queries only
 * ask for unknown ids. Results return through IJoypleResultCallback, often after moving the work
 * to the BILLING thread.
 */
package com.galvano.platform.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvano.platform.account.JoypleAuthService;
import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.internal.LocalPayInfo;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.model.LoungePointInfo;
import com.galvano.platform.billing.model.RestoreItemInfo;
import com.galvano.platform.billing.model.SubscriptionInfo;
import com.galvano.platform.billing.service.BaseIabService;
import com.galvano.platform.billing.ui.limit.PaymentLimitActivity;
import com.galvano.platform.billing.ui.select.event.IPaymentUIHandler;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleThreadManager;
import com.galvano.platform.common.core.OnceJoypleResultCallback;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.log.collection.JoypleLogManager;
import com.galvano.platform.common.log.collection.LogInfo;
import com.galvano.platform.common.policy.JoyplePolicyManager;
import com.galvano.platform.common.policy.PolicyAndCountryActivity;
import com.galvano.platform.common.policy.model.JoyplePolicy;
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class JoypleBillingService {
    /**
     * Prefix placed directly before every log message from this class.
     */
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleBillingService.class);

    /**
     * The active billing service, or null before init, after a failed start or after stopService.
     * Being atomic lets stopService take and clear it in one step while other threads read it.
     */
    private final AtomicReference<BaseIabService> mBillingServiceRef = new AtomicReference<>();
    /**
     * Product details keyed by product id. They are added from market responses in queryInventory
     * and are never removed in this class, so a cached entry is reused for the life of the
     * singleton.
     */
    private final HashMap<String, AItemInfo> mAvailableItems = new HashMap<>();
    /**
     * Guards mAsyncInProgress and mAsyncOperation, so the check-and-set in flagStartAsync cannot
     * interleave with another start or with flagEndAsync.
     */
    private final Object mAsyncInProgressLock = new Object();
    /**
     * Created lazily with capacity 1, so a second external purchase blocks in put until the first
     * one's completion callback polls the slot free.
     */
    private LinkedBlockingQueue<String> mExternalPurchaseBlockingQueue;

    /**
     * True between a successful flagStartAsync and the next flagEndAsync; read and written only
     * under mAsyncInProgressLock.
     */
    private boolean mAsyncInProgress = false;
    /**
     * Name of the running flagged operation, used in the rejection message and logs; "" when idle.
     */
    private String mAsyncOperation = "";

    /**
     * 1-based count of purchases finished in restoreItemsAsync. When it equals the purchase count,
     * the completion callback fires. It is reset to 1 at the start of every restore.
     */
    private int mRestoreIndex = 1;


    /**
     * Lazy-holder idiom: the JVM creates INSTANCE on the first GetInstance call, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static final class JoypleBillingImplHolder {
        static final JoypleBillingService INSTANCE = new JoypleBillingService();
    }

    public static JoypleBillingService GetInstance() {
        return JoypleBillingImplHolder.INSTANCE;
    }

    /**
     * Steps run in a fixed order: store country and user key, reject a missing key with -3600,
     * take the "init" flag, fetch market info, create a service only if none exists, then start
     * it. Every failure after the flag is taken calls flagEndAsync before reporting, so a failed
     * init never blocks later flagged operations.
     */
    @SuppressWarnings("checkstyle:LambdaParameterName")
    public void init(final Activity activity, final BillingConfig billingConfig, final IJoypleResultCallback<Void> callback) {
        JoypleGameInfoManager.GetInstance().setBillingCountryCode(billingConfig.getCustomCountryCode());
        JoypleGameInfoManager.GetInstance().setBillingUserInfo(billingConfig.getCustomUserKey());

        // The key read back from JoypleGameInfoManager decides here. This check runs before the
        // flag is taken, so this early return has nothing to release.
        if (ObjectUtils.isEmpty(JoypleGameInfoManager.GetInstance().getBillingUser()) == true) {
            final JoypleResult<Void> errorResult = JoypleResult.GetFailResult(-3600, "BILLING_ERROR_INITIALIZE_NOT_USERKEY");
            callback.onResult(errorResult);
            JoypleLogManager.getInstance().sendErrorLog(LogInfo.LogSubType.JOYPLE, 13010, errorResult);
            return;
        }

        // init_async
        final JoypleResult<Void> initFlagResult = flagStartAsync("init");
        // If buyItem or restoreItems currently holds the flag, its error 3 is passed on and no
        // market request is made.
        if (!initFlagResult.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(initFlagResult.getErrorCode(), initFlagResult.getErrorMessage()));
            return;
        }

        requestPaymentMarketInfo(requestMarketInfoResult -> {
            if (!requestMarketInfoResult.isSuccess()) {
                flagEndAsync();
                callback.onResult(JoypleResult.GetFailResult(requestMarketInfoResult));
                JoypleLogManager.getInstance().sendErrorLog(LogInfo.LogSubType.JOYPLE, 13030, requestMarketInfoResult);
                return;
            }

            BaseIabService iabService = mBillingServiceRef.get();
            // A service left from an earlier successful init is reused. A new one is built only
            // when the reference is null, using the market info, which may be null for markets
            // that need none.
            if (iabService == null) {
                final JoypleResult<BaseIabService> createIabServeResult = BillingUtils.CreateIabServe(activity, requestMarketInfoResult.getContent());
                if (!createIabServeResult.isSuccess()) {
                    flagEndAsync();
                    callback.onResult(JoypleResult.GetFailResult(createIabServeResult));
                    return;
                }
                iabService = createIabServeResult.getContent();
                mBillingServiceRef.set(iabService);
            }

            // The flag is released in every outcome. On failure the reference is cleared so that
            // the next init builds a fresh service instead of reusing one that did not start.
            final IJoypleResultCallback<Void> iabServiceInitCallback = new OnceJoypleResultCallback<>(res -> {
                flagEndAsync();
                if (!res.isSuccess()) {
                    mBillingServiceRef.set(null);
                    JoypleLogManager.getInstance().sendErrorLog(LogInfo.LogSubType.SYSTEM, 13020, requestMarketInfoResult);
                }
                callback.onResult(res);
            });
            iabService.startIabService(
                activity,
                billingConfig,
                iabServiceInitCallback
            );
        });
    }

    /**
     * getAndSet clears the reference before stopping, so later calls see null: flagged and checked
     * calls fail CheckDefaultBilling, and handleActivityResult does nothing.
     */
    public void stopService() {
        final BaseIabService iabService = mBillingServiceRef.getAndSet(null);
        if (iabService != null) {
            iabService.stopIabService();
        }
    }

    public void setCustomPaymentUIProvider(final IPaymentUIHandler handler) {
        PaymentManager.getInstance().setCustomPaymentUIProvider(handler);
    }

    /**
     * When CheckDefaultBilling rejects the current service, its failure is returned and the
     * service is not called.
     */
    public void requestMarketCountryCode(final IJoypleResultCallback<String> callback) {
        final BaseIabService iabService = mBillingServiceRef.get();
        final JoypleResult<Void> correctBillingResult = BillingUtils.CheckDefaultBilling(iabService);
        if (!correctBillingResult.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(correctBillingResult));
            return;
        }

        iabService.requestMarketCountryCode(callback);
    }

    /**
     * Runs on the BILLING thread. It takes the "restoreItems" flag, restores purchases from the
     * market through restoreItemWithPG, and then asks the server for payment keys of failed
     * payments. Those keys are added to the RestoreItemInfo from the market step.
     */
    @SuppressWarnings("checkstyle:LambdaParameterName")
    public void restoreItems(final Activity activity, final IJoypleResultCallback<RestoreItemInfo> callback) {
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.BILLING, () -> {
            final JoypleResult<Void> flagAsyncResult = flagStartAsync("restoreItems");
            if (!flagAsyncResult.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(flagAsyncResult.getErrorCode(), flagAsyncResult.getErrorMessage()));
                return;
            }

            restoreItemWithPG(activity, pgResult -> {
                // The flag is released as soon as the market step ends, before the server request,
                // so another flagged operation may start while that request is still outstanding.
                flagEndAsync();

                final IJoypleResultCallback<JSONObject> restoreItemsResultCallback = joyResultApi -> {
                    if (!joyResultApi.isSuccess()) {
                        // Server error -109 is reported as success carrying the market-step info
                        // unchanged. Any other server error is reported as failure and logged
                        // under 13120, and the market-step info is dropped.
                        if (joyResultApi.getErrorCode() == -109) {
                            callback.onResult(JoypleResult.GetSuccessResult(pgResult.getContent()));
                        } else {
                            callback.onResult(JoypleResult.GetFailResult(joyResultApi.getErrorCode(), joyResultApi.getErrorMessage()));
                            JoypleLogManager.getInstance().sendErrorLog(LogInfo.LogSubType.JOYPLE, 13120, joyResultApi);
                        }
                        return;
                    }

                    JoypleLogger.d(TAG + "restoreItems onSuccess!");
                    final String paymentKeys = joyResultApi.getContent().optString("payment_key");
                    RestoreItemInfo itemInfo = pgResult.getContent();
                    // pgResult is a failure with no content when no service passes
                    // CheckDefaultBilling, so a fresh RestoreItemInfo still lets the server's
                    // payment keys be returned.
                    if (itemInfo == null) {
                        itemInfo = new RestoreItemInfo();
                    }
                    itemInfo.setPaymentKeys(BillingUtils.GetPaymentKeys(paymentKeys));
                    callback.onResult(JoypleResult.GetSuccessResult(itemInfo));
                };

                JoypleIabAPI.requestPaymentFailRestore(JoypleGameInfoManager.GetInstance().getBillingUser(), restoreItemsResultCallback);
            });
        });
    }

    /**
     * Server-only restore: no market query, no flag and no service check. Error -109 becomes
     * success with an empty RestoreItemInfo, and other errors are logged under 13120.
     */
    @SuppressWarnings("checkstyle:LambdaParameterName")
    public void restoreSubscriptionItems(final IJoypleResultCallback<RestoreItemInfo> callback) {
        final IJoypleResultCallback<JSONObject> restoreItemsResultCallback = new IJoypleResultCallback<JSONObject>() {
            @Override
            public void onResult(final JoypleResult<JSONObject> joyResultApi) {
                if (!joyResultApi.isSuccess()) {
                    if (joyResultApi.getErrorCode() == -109) {
                        callback.onResult(JoypleResult.GetSuccessResult(new RestoreItemInfo()));
                    } else {
                        callback.onResult(JoypleResult.GetFailResult(joyResultApi.getErrorCode(), joyResultApi.getErrorMessage()));
                        JoypleLogManager.getInstance().sendErrorLog(LogInfo.LogSubType.JOYPLE, 13120, joyResultApi);
                    }
                    return;
                }

                JoypleLogger.d(TAG + "restoreItems onSuccess!");
                final String paymentKeys = joyResultApi.getContent().optString("payment_key");

                final RestoreItemInfo itemInfo = new RestoreItemInfo();
                itemInfo.setPaymentKeys(BillingUtils.GetPaymentKeys(paymentKeys));
                callback.onResult(JoypleResult.GetSuccessResult(itemInfo));
            }
        };

        JoypleIabAPI.requestSubscriptionItemsRestore(JoypleGameInfoManager.GetInstance().getBillingUser(), restoreItemsResultCallback);
    }

    /**
     * Single-product form: wraps the request's product id in a one-element list and forwards the
     * subscription flag.
     */
    @SuppressWarnings("checkstyle:LambdaParameterName")
    public void queryInventory(final PurchaseRequest request, final IJoypleResultCallback<List<AItemInfo>> callback) {
        final List<String> queryItemIds = new ArrayList<>();
        queryItemIds.add(request.getProductId());
        queryInventory(request.isSubscription(), queryItemIds, callback);
    }

    /**
     * Splits the ids into cache hits and misses and sends only the misses to the market. The
     * result lists cache hits first, then fetched items. Example: ids [A, B] with A cached sends
     * [B]; a response [B'] caches B' and returns [A, B'].
     */
    @SuppressWarnings("checkstyle:LambdaParameterName")
    public void queryInventory(final boolean isSubscription, final List<String> inputItemIds, final IJoypleResultCallback<List<AItemInfo>> callback) {
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.BILLING, () -> {
            final List<AItemInfo> cachedItems = new ArrayList<>();
            final List<String> queryItemIds = new ArrayList<>();

            for (final String productId : inputItemIds) {
                final AItemInfo itemInfo = mAvailableItems.get(productId);
                if (itemInfo != null) {
                    cachedItems.add(itemInfo);
                } else {
                    queryItemIds.add(productId);
                }
            }

            // Covers both all-cached ids and an empty input list. Success is returned without
            // checking the service, so fully cached queries work even when no service is set.
            if (queryItemIds.isEmpty()) {
                callback.onResult(JoypleResult.GetSuccessResult(cachedItems));
                return;
            }

            final BaseIabService iabService = mBillingServiceRef.get();
            final JoypleResult<Void> correctBillingResult = BillingUtils.CheckDefaultBilling(iabService);
            if (!correctBillingResult.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(correctBillingResult));
                return;
            }

            final IJoypleResultCallback<List<AItemInfo>> localQueryCallback = pgItemResult -> {
                // A market failure is reported only when nothing was cached. With at least one
                // cache hit, the failure is not reported and the cache hits alone come back as
                // success.
                if (!pgItemResult.isSuccess() && cachedItems.isEmpty()) {
                    JoypleLogger.d(TAG + "failed Query Inventory: " + pgItemResult.getErrorMessage());
                    callback.onResult(pgItemResult);
                } else {
                    JoypleLogger.d(TAG + "success Query Inventory");
                    if (pgItemResult.getContent() != null) {
                        // cache data
                        for (final AItemInfo item : pgItemResult.getContent()) {
                            mAvailableItems.put(item.getProductId(), item);
                        }
                        cachedItems.addAll(pgItemResult.getContent());
                    }
                    callback.onResult(JoypleResult.GetSuccessResult(cachedItems));
                }
            };
            iabService.requestItemDetails(isSubscription, queryItemIds, localQueryCallback);
        });
    }

    /**
     * The service is checked before the "buyItem" flag is taken, so a missing service fails
     * without touching the flag. After that, each exit path calls flagEndAsync exactly once before
     * the caller's callback.
     */
    @SuppressWarnings("checkstyle:LambdaParameterName")
    public void buyItem(final Activity activity, final PurchaseRequest request, final IJoypleResultCallback<String> callback) {
        final BaseIabService iabService = mBillingServiceRef.get();
        final JoypleResult<Void> correctBillingResult = BillingUtils.CheckDefaultBilling(iabService);
        if (!correctBillingResult.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(correctBillingResult));
            return;
        }

        // buyItem_async
        final JoypleResult<Void> flagAsyncResult = flagStartAsync("buyItem");
        if (!flagAsyncResult.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(flagAsyncResult));
            return;
        }

        // queryInventory runs on the BILLING thread, so request creation and launching the
        // purchase continue from its callback on that thread.
        queryInventory(request, queryItemsResult -> {
            if (!queryItemsResult.isSuccess()) {
                flagEndAsync();
                callback.onResult(JoypleResult.GetFailResult(queryItemsResult.getErrorCode(), queryItemsResult.getErrorMessage()));
                return;
            }

            final ARequestItem requestItem = iabService.createRequestItem(JoypleGameInfoManager.GetInstance().getBillingUser(), request);
            // Only the first returned detail is attached. With an empty list the request item is
            // created without PG info, and its create result decides whether the purchase
            // proceeds.
            if (!queryItemsResult.getContent().isEmpty()) {
                requestItem.setPGItemInfo(queryItemsResult.getContent().get(0));
            }

            // The create result is read after the item details are attached. A failure releases
            // the flag, is reported with its response code and message, and is logged under 13070.
            final ARequestItem.InAppItemResult createResult = requestItem.getCreateResult();
            if (!createResult.isSuccess()) {
                flagEndAsync();
                callback.onResult(JoypleResult.GetFailResult(createResult.getResponse(), createResult.getMessage()));
                JoypleLogManager.getInstance().sendErrorLog(LogInfo.LogSubType.JOYPLE, 13070, createResult.getResponse(), createResult.getMessage());
                return;
            }

            final IJoypleResultCallback<String> localBuyItemCallback = new OnceJoypleResultCallback<>(res -> {
                flagEndAsync();
                if (!res.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(res));
                    return;
                }

                callback.onResult(JoypleResult.GetSuccessResult(res.getContent()));
            });
            iabService.buyItem(activity, requestItem, localBuyItemCallback);
        });
    }

    /**
     * Does not use the async flag. Concurrent external purchases are held back instead by the
     * one-slot queue, and on success the payment key from the result is returned.
     */
    public void buyItemWithExternalPurchase(final Activity activity, final PurchaseRequest request, final IJoypleResultCallback<String> callback) {
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.BILLING, () -> {
            final BaseIabService iabService = mBillingServiceRef.get();
            final JoypleResult<Void> correctBillingResult = BillingUtils.CheckDefaultBilling(iabService);
            if (!correctBillingResult.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(correctBillingResult));
                return;
            }

            // 외부결제 활성화 시 하나의 상품 구매를 진행하기 때문에, putting the specified element into this queue, waiting if necessary for space to become available.
            if (mExternalPurchaseBlockingQueue == null) {
                mExternalPurchaseBlockingQueue = new LinkedBlockingQueue<>(1);
            }

            try {
                // Blocks the BILLING thread while another external purchase is still holding the
                // single slot.
                mExternalPurchaseBlockingQueue.put(request.getProductId());
            } catch (final InterruptedException e) {
                callback.onResult(JoypleResult.GetFailResult(-500, e.getMessage()));
            }

            final String uuid = JoypleGameInfoManager.GetInstance().getBillingUser();
            iabService.buyItemWithExternalPayment(activity, uuid, request, result -> {
                // 외부결제 종료
                // Retrieves and removes the head of this queue, or returns null if this queue is empty.
                mExternalPurchaseBlockingQueue.poll();

                if (!result.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(result));
                    return;
                }

                callback.onResult(JoypleResult.GetSuccessResult(result.getContent().getPaymentKey()));
            });
        });
    }

    /**
     * Needs no billing service, only a stored user key. An empty key fails with -3600 before any
     * server call.
     */
    @SuppressWarnings("checkstyle:LambdaParameterName")
    public void requestSubscriptions(final IJoypleResultCallback<List<SubscriptionInfo>> callback) {
        final String uuid = JoypleGameInfoManager.GetInstance().getBillingUser();
        if (ObjectUtils.isEmpty(uuid) == true) {
            callback.onResult(JoypleResult.GetFailResult(-3600, "BILLING_ERROR_INITIALIZE_NOT_USERKEY"));
            return;
        }

        JoypleIabAPI.requestSubscriptions(uuid, callback);
    }

    /**
     * Fetches policy info first, then opens PolicyAndCountryActivity in country-select mode
     * through the proxy activity. A policy fetch failure is passed on and no screen is shown.
     */
    private void showCountrySelectUI(final Activity activity, final IJoypleResultCallback<Void> callback) {
        JoyplePolicyManager.GetInstance().requestPopUpPolicyInfo(activity, result -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result.getErrorCode(), result.getErrorMessage()));
                return;
            }
            final JoyplePolicy joyplePolicy = result.getContent();
            final Intent intent = new Intent(activity, PolicyAndCountryActivity.class);
            intent.putExtra("arrJoyplePolicyInfo", joyplePolicy);
            intent.putExtra("type", PolicyAndCountryViewModel.PolicyScreen.CountrySelect.name());

            JoypleProxyActivity.RunJoypleActivity(activity, intent, new JoypleProxyActivity.ActivityDefaultListener() {
                @Override
                public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                    // Only result code 15022 counts as failure. Any other code, including a
                    // cancelled activity, is reported as success.
                    if (resultCode != 15022) {
                        callback.onResult(JoypleResult.GetSuccessResult());
                        return;
                    }

                    // error_code defaults to -500 when the extra is absent, and a missing message
                    // becomes "".
                    final int errorCode = data.getIntExtra("error_code", -500);
                    final String errorMsg = data.getStringExtra("error_msg");
                    callback.onResult(JoypleResult.GetFailResult(errorCode, errorMsg == null ? "" : errorMsg));
                }

                @Override
                public void onCreate(Activity activity, Bundle savedInstanceState) {
                    // not implemented
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // not implemented
                }
            });
        });
    }

    /**
     * The limit config is fetched and stored in JoypleGameInfoManager before the activity is
     * launched, so the screen can read it. A fetch failure is passed on and nothing is shown.
     * Activity results follow the same 15022 rule as the country screen.
     */
    private void showInternalPaymentLimitUI(final Activity activity, final String uuid, final IJoypleResultCallback<Void> callback) {
        final Intent paymentLimitUIIntent = new Intent(activity, PaymentLimitActivity.class);
        paymentLimitUIIntent.putExtra("user_key", uuid);

        JoypleIabAPI.requestPaymentLimitInfo(uuid, result -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }

            JoypleGameInfoManager.GetInstance().setPaymentLimitConfig(result.getContent());

            JoypleProxyActivity.RunJoypleActivity(activity, paymentLimitUIIntent, new JoypleProxyActivity.ActivityDefaultListener() {
                @Override
                public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                    if (resultCode != 15022) {
                        callback.onResult(JoypleResult.GetSuccessResult());
                        return;
                    }

                    final int errorCode = data.getIntExtra("error_code", -500);
                    final String errorMsg = data.getStringExtra("error_msg");
                    callback.onResult(JoypleResult.GetFailResult(errorCode, errorMsg == null ? "" : errorMsg));
                }

                @Override
                public void onCreate(Activity activity, Bundle savedInstanceState) {
                    // not implemented
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // not implemented
                }
            });
        });
    }

    /**
     * The country step is considered only when both country selection and showing the policy on
     * sign-up are enabled. Otherwise the limit screen opens directly.
     */
    public void showPaymentLimitUI(final Activity activity, final String uuid, final IJoypleResultCallback<Void> callback) {
        boolean requiredCountrySelect = JoypleGameInfoManager.GetInstance().isRequiredCountrySelect();
        boolean showPolicyOnSignUp = JoypleGameInfoManager.GetInstance().isShowPolicyOnSignUp();

        if (requiredCountrySelect && showPolicyOnSignUp) {
            JoypleAuthService.getInstance().requestUserCountryCode(activity, result -> {
                if (!result.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(result.getErrorCode(), result.getErrorMessage()));
                    return;
                }

                final String userCountry = result.getContent();
                // An empty country string is the only value that routes through country selection
                // first. A null or non-empty value goes straight to the limit screen.
                if (userCountry == null || !userCountry.isEmpty()) {
                    showInternalPaymentLimitUI(activity, uuid, callback);
                    return;
                }

                showCountrySelectUI(activity, selectCountryResult -> {
                    if (!selectCountryResult.isSuccess()) {
                        callback.onResult(JoypleResult.GetFailResult(selectCountryResult.getErrorCode(), selectCountryResult.getErrorMessage()));
                        return;
                    }

                    showInternalPaymentLimitUI(activity, uuid, callback);
                });
            });
            return;
        }

        showInternalPaymentLimitUI(activity, uuid, callback);
    }

    /**
     * Markets that need no market info get an immediate success with null content, which init then
     * hands to CreateIabServe.
     */
    private void requestPaymentMarketInfo(final IJoypleResultCallback<JSONObject> callback) {
        if (!JoypleGameInfoManager.GetInstance().getMarket().isRequiredMarketInfo()) {
            callback.onResult(JoypleResult.GetSuccessResult(null));
            return;
        }

        JoypleIabAPI.requestPaymentMarketInfo(callback);
    }

    /**
     * A market purchase query failure is logged under 13130 but does not stop the restore. Its
     * content, possibly null, still goes to restoreItemsAsync, which treats null as nothing to
     * restore. Once the service check passes, the caller always receives success.
     */
    private void restoreItemWithPG(final Activity activity, final IJoypleResultCallback<RestoreItemInfo> callback) {
        final BaseIabService iabService = mBillingServiceRef.get();
        final JoypleResult<Void> correctBillingResult = BillingUtils.CheckDefaultBilling(iabService);
        if (!correctBillingResult.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(correctBillingResult));
            return;
        }

        iabService.requestPurchase(pgResult -> {
            if (!pgResult.isSuccess()) {
                JoypleLogManager.getInstance().sendErrorLog(LogInfo.LogSubType.SYSTEM, 13130, pgResult);
            }

            final IabInventory requestInventory = pgResult.getContent();

            final IJoypleResultCallback<Void> restoreItemsAsyncResult = new IJoypleResultCallback<Void>() {
                @Override
                public void onResult(JoypleResult<Void> joypleResultInternal) {
                    // A failed restore is only logged under 13110. The caller still gets success,
                    // with external purchases attached when an inventory exists.
                    if (!joypleResultInternal.isSuccess()) {
                        JoypleLogManager.getInstance().sendErrorLog(LogInfo.LogSubType.JOYPLE, 13110, joypleResultInternal.getErrorCode(), joypleResultInternal.getErrorMessage());
                    }
                    final RestoreItemInfo restoreItemInfo = new RestoreItemInfo();
                    if (requestInventory != null) {
                        restoreItemInfo.setExternalPurchase(requestInventory.getExternalPurchases());
                    }

                    callback.onResult(JoypleResult.GetSuccessResult(restoreItemInfo));
                }
            };

            restoreItemsAsync(activity, pgResult.getContent(), restoreItemsAsyncResult);
        });
    }

    /**
     * For each purchase, either skip it, when it is an acknowledged subscription already saved
     * locally, or send its receipt to the server and consume it on acceptance. Skipped and
     * answered purchases both advance mRestoreIndex. Example with three purchases and the first
     * skipped: the index goes 1→2, the receipt callbacks move it 2→3 and then 3→4, and completion
     * fires when it reaches 3.
     */
    private void restoreItemsAsync(final Activity activity, final IabInventory iabInventory, final IJoypleResultCallback<Void> itemCallback) {
        if (iabInventory == null || iabInventory.getPurchases() == null || iabInventory.getPurchases().isEmpty()) {
            itemCallback.onResult(JoypleResult.GetSuccessResult());
            return;
        }

        try {
            mRestoreIndex = 1;
            for (final APurchase purchase : iabInventory.getPurchases()) {
                // A subscription without saved local pay info falls through to the receipt path
                // below. When the saved order id differs, the new one is stored and a subscription
                // check is sent without a callback.
                if (purchase.isSubScription() && purchase.isAcknowledged()) {
                    final LocalPayInfo localPayInfo = BillingUtils.GetLocalPayInfo(activity, purchase.getPaymentKey());
                    if (localPayInfo != null) {
                        if (!localPayInfo.getOrderId().equals(purchase.getOrderId())) {
                            BillingUtils.SaveLocalPayInfo(activity, purchase.getPaymentKey(), purchase.getOrderId());
                            JoypleIabAPI.requestPaySubscriptionCheck(purchase.getToken(), null);
                        }

                        if (mRestoreIndex == iabInventory.getPurchases().size()) {
                            itemCallback.onResult(JoypleResult.GetSuccessResult());
                        }
                        mRestoreIndex++;
                        continue;
                    }
                }

                final IJoypleResultCallback<JSONObject> requestConsumeApiCallback = new IJoypleResultCallback<JSONObject>() {
                    @Override
                    public void onResult(final JoypleResult<JSONObject> joypleApiResult) {
                        // Consumes the purchase when the server accepts it or IsConsume accepts
                        // the error code. Otherwise the purchase stays unconsumed but still counts
                        // toward completion.
                        if (joypleApiResult.isSuccess() || BillingUtils.IsConsume(joypleApiResult.getErrorCode())) {
                            JoypleLogger.d(TAG + "finished consume, errorCode : " + joypleApiResult.getErrorCode());
                            consumePurchaseItem(purchase);
                            if (purchase.isSubScription()) {
                                BillingUtils.SaveLocalPayInfo(activity, purchase.getPaymentKey(), purchase.getOrderId());
                                // For subscriptions, error -419 additionally sends a subscription
                                // check after the local pay info is saved.
                                if (joypleApiResult.getErrorCode() == -419) {
                                    JoypleIabAPI.requestPaySubscriptionCheck(purchase.getToken(), null);
                                }
                            }
                        }

                        if (mRestoreIndex == iabInventory.getPurchases().size()) {
                            itemCallback.onResult(JoypleResult.GetSuccessResult());
                        }
                        mRestoreIndex++;
                    }
                };

                JoypleIabAPI.requestSaveReceipt(purchase, requestConsumeApiCallback);
            }
        } catch (Exception e) {
            itemCallback.onResult(JoypleResult.GetSuccessResult());
        }
    }

    /**
     * Does nothing if the service was stopped between the receipt request and its answer.
     */
    private void consumePurchaseItem(final APurchase purchase) {
        final BaseIabService iabService = mBillingServiceRef.get();
        if (iabService == null) {
            return;
        }
        iabService.consume(purchase);
    }

    /**
     * Check and set happen under one lock, so at most one of init, buyItem and restoreItems holds
     * the flag. A second caller gets error 3 naming both operations. Every successful start must
     * be matched by one flagEndAsync, or all later flagged operations are rejected.
     */
    private JoypleResult<Void> flagStartAsync(final String operationId) {
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                return JoypleResult.GetFailResult(
                    3,
                    "Can't start async operation (" + operationId +
                        ") because another async operation (" + mAsyncOperation + ") is in progress."
                );
            }

            mAsyncOperation = operationId;
            mAsyncInProgress = true;
            JoypleLogger.d(TAG + "Starting async operation: " + operationId);
            return JoypleResult.GetSuccessResult();
        }
    }

    /**
     * Clears the flag without checking which operation set it, so the flag's owner must be the
     * only caller.
     */
    private void flagEndAsync() {
        synchronized (mAsyncInProgressLock) {
            JoypleLogger.d(TAG + "Ending async operation: " + mAsyncOperation);
            mAsyncOperation = "";
            mAsyncInProgress = false;
        }
    }

    /**
     * Passes activity results on to the current service; does nothing when no service is set.
     */
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final BaseIabService iabService = mBillingServiceRef.get();
        if (iabService == null) {
            return;
        }
        iabService.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes two server calls in sequence: the lounge user games for the billing user, then the
     * points for that user's service_user_id. Fields from both are merged into one JSON object for
     * LoungePointInfo. A failure from either call is passed on unchanged.
     */
    @SuppressWarnings("checkstyle:LambdaParameterName")
    public void requestLoungePoint(final IJoypleResultCallback<LoungePointInfo> callback) {
        final IJoypleResultCallback<JSONObject> internalCallback = result -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }

            final JSONObject gameUser = result.getContent();
            final IJoypleResultCallback<JSONObject> requestGameLoungePointApiCallback = pointResult -> {
                if (!pointResult.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(pointResult));
                    return;
                }

                final JSONObject loungePoint = pointResult.getContent();
                try {
                    final JSONObject pointJson = new JSONObject();

                    pointJson.put("service_user_id", gameUser.optString("service_user_id"));
                    pointJson.put("userkey", gameUser.optString("userkey"));
                    pointJson.put("game_code", gameUser.optInt("game_code"));
                    pointJson.put("point_user_type", gameUser.optString("point_user_type"));
                    pointJson.put("registration_date", gameUser.optLong("registration_date"));

                    // optDouble returns NaN for a missing field, and JSONObject.put rejects NaN
                    // with a JSONException, which the catch below reports as -500.
                    pointJson.put("total_point", loungePoint.optDouble("total_point"));
                    pointJson.put("pending_point", loungePoint.optDouble("pending_point"));
                    pointJson.put("expiration_point", loungePoint.optJSONObject("expiration_point"));

                    final LoungePointInfo loungePointInfo = new LoungePointInfo(pointJson);
                    callback.onResult(JoypleResult.GetSuccessResult(loungePointInfo));
                } catch (Exception e) {
                    callback.onResult(JoypleResult.GetFailResult(-500, e.getMessage()));
                }
            };

            final String serviceUserId = gameUser.optString("service_user_id");
            JoypleIabAPI.requestLoungePoint(serviceUserId, requestGameLoungePointApiCallback);
        };

        final String billingUser = JoypleGameInfoManager.GetInstance().getBillingUser();
        JoypleIabAPI.requestLoungeUserGames(billingUser, internalCallback);
    }
}
