/*
 * Connects the platform's billing contract (IIabService) to the store's version-5 in-app purchase
 * service, which is reached through a bound AIDL interface. Item lookup, purchase listing, buying
 * and consuming each put their work in a Runnable and pass it to executeServiceRequest. That
 * method binds the service if needed, checks that billing is supported, and then runs the work on
 * the BILLING thread. When binding or the support check fails, dialogs offer to install or update
 * the store app or to log in. After those succeed, the binding is rebuilt before the flow goes on.
 * mService and mServiceConnection are the shared state, and getResponseResult turns raw store
 * response codes into JoypleResult values.
 */
package com.galvano.platform.billing.pg.oneStore.v5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galvano.platform.billing.IIabService;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.pg.oneStore.v5.model.OneStoreItemInfo;
import com.galvano.platform.billing.pg.oneStore.v5.model.OneStoreRequestItem;
import com.galvano.platform.billing.pg.oneStore.v5.model.OneStroePurchase;
import com.galvano.platform.common.core.ActivityResultHelper;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleThreadManager;
import com.galvano.platform.common.internal.JoypleDialog;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.onestore.extern.iap.IInAppPurchaseService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds at most one live binding per instance: mService is set only by onServiceConnected and read
 * by every request runnable, so a request runnable must not run before startServiceConnection has
 * reported success.
 */
public class OneStoreIabService implements IIabService {
    /**
     * Request codes passed to ActivityResultHelper to tag the install/update page, the store login
     * screen and the purchase screen, so each result reaches the listener that started it.
     */
    private static final int REQUEST_CODE_UPDATE_INSTALL = 16000;
    private static final int REQUEST_CODE_LOGIN           = 16001;
    private static final int REQUEST_CODE_PURCHASE        = 16002;

    /**
     * Package and service class that form the explicit component in buildIapServiceIntent;
     * isServiceInstalled also uses the package name to test whether the store app is present.
     */
    private static final String ONESTORE_APP_PACKAGE = "com.skt.skaf.OA00018282";
    private static final String ONESTORE_APP_CLASS   = "com.onestore.extern.iap.InAppPurchaseService";
    /**
     * Product type sent with every product-detail, purchase-list and purchase-intent call.
     */
    private static final String PRODUCT_TYPE         = "inapp";

    private static final String TAG = JoypleUtil.GetClassTagName(OneStoreIabService.class);
    /**
     * API version passed as the first argument of every AIDL call on mService.
     */
    private final int mApiVersion = 5;
    private boolean billingEnable;

    /**
     * The application context handles binding and package queries, while the activity is needed
     * for dialogs and for launching the login, install and purchase screens.
     */
    private final Context mContext;
    private final Activity mActivity;

    /**
     * Null until onServiceConnected; set back to null on disconnect and before each rebind after a
     * login or an install.
     */
    private IInAppPurchaseService mService = null;
    private ServiceConnection mServiceConnection = null;

    /**
     * The configuration object is not read; only the activity and its application context are
     * kept.
     */
    public OneStoreIabService(Activity activity, JSONObject configuration)
    {
        JoypleLogger.d(TAG + "Start OneStoreIabService V" + mApiVersion + " IAP Module");

        mActivity = activity;
        mContext  = activity.getApplicationContext();
    }

    /**
     * Always returns false; results for the activities this class starts go to the
     * ActivityResultHelper listeners registered at launch.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    /**
     * True only between onServiceConnected and a disconnect or a reset by the login or install
     * flows.
     */
    @Override
    public boolean isIabServiceInitialized() {
        return mService != null;
    }

    @Override
    public void startIabService(final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "OneStore Service Start ");
        // The first lambda is the work Runnable: it reports success from the BILLING thread once
        // binding and the support check pass. The second lambda receives any setup failure.
        executeServiceRequest(
                () -> callback.onResult(JoypleResult.GetSuccessResult()),
                result -> callback.onResult(result)
        );

    }

    /**
     * Unbinds only when a connection object exists; mServiceConnection is null after a failed bind
     * attempt, so no unbind happens then.
     */
    @Override
    public void stopIabService()
    {
        if (mServiceConnection != null)
        {
            mContext.unbindService(mServiceConnection);
        }
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    /**
     * Only the product ID, name and extra are kept; the store request ignores type, price and
     * payload passed here.
     */
    @Override
    public ARequestItem createRequestItem(String productID, String productType,
                                          String productName, int price, String payload, String extra)
    {
        return new OneStoreRequestItem(productID, productName, extra);
    }

    @Override
    public void requestItemDetails(boolean getAll, final List<String> productCodeList, final IJoypleResultCallback<List<AItemInfo>> callback)
    {
        // Runs on the BILLING thread after setup, so mService is bound when getProductDetails is
        // called.
        Runnable runnable = () -> {
            // Copied into an ArrayList because Bundle.putStringArrayList accepts only that type.
            ArrayList<String> uniqueIDlist = new ArrayList<>(productCodeList);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("productDetailList", uniqueIDlist);
            Bundle response;
            try {
                response = mService.getProductDetails(mApiVersion, mContext.getPackageName(), PRODUCT_TYPE, bundle);
            } catch (RemoteException e) {
                // -3501 is the code this class uses for every RemoteException from the bound
                // service.
                callback.onResult(JoypleResult.GetFailResult(-3501, "원스토어 서비스와 연결을 할 수 없습니다."));
                return;
            }

            JoypleResult result = getResponseResult(response);
            if (!result.isSuccess())
            {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }

            try
            {
                // Each returned JSON string becomes one OneStoreItemInfo; a missing list gives an
                // empty result, and one bad entry fails the whole call with 2001.
                List<AItemInfo> productInfoSetList = getProductInfoInventory(response.getStringArrayList("productDetailList"));
                callback.onResult(JoypleResult.GetSuccessResult(productInfoSetList));
            }
            catch (JSONException e)
            {
                callback.onResult(JoypleResult.GetFailResult(2001, "응답 데이터 파싱 오류."));
            }
        };

        // Only setup failures are forwarded here; on success the runnable itself reports to the
        // caller.
        executeServiceRequest(
                runnable,
                result -> {
                    if (!result.isSuccess())
                    {
                        callback.onResult(JoypleResult.GetFailResult(result));
                    }
                }
        );

    }

    @Override
    public void requestPurchase(final IJoypleResultCallback<IabInventory> callback)
    {
        JoypleLogger.d(TAG + "OneStore Service consume 처리 안된 구매 내역 조회");
        Runnable runnable = () ->
        {
            // Collects pages of unconsumed purchases; the first request sends an empty
            // continuation key to ask for the first page.
            IabInventory iabInventory = new IabInventory();
            Bundle response;
            String continuationKey = "";

            do
            {
                try {
                    response = mService.getPurchases(mApiVersion, mContext.getPackageName(), PRODUCT_TYPE, continuationKey);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                    callback.onResult(JoypleResult.GetFailResult(-3501, "원스토어 서비스와 연결을 할 수 없습니다."));
                    return;
                }

                JoypleResult result = getResponseResult(response);
                if (!result.isSuccess())
                {
                    callback.onResult(JoypleResult.GetFailResult(result));
                    return;
                }

                // The store returns a key when more pages remain. For example, page one returns
                // key "k1", which is sent to fetch page two; page two returns no key, so
                // TextUtils.isEmpty ends the loop.
                continuationKey = response.getString("continuationKey");
                ArrayList<String> list = response.getStringArrayList("purchaseDetailList");

                if (list != null)
                {
                    try
                    {
                        for (String info : list)
                        {
                            JoypleLogger.d(TAG + "purcahse info : " + info);
                            // Purchases found here are not tied to a request item, so null is
                            // passed in its place.
                            OneStroePurchase purchase = new OneStroePurchase(null, info);
                            iabInventory.addPurchase(purchase);
                        }
                    } catch (JSONException e) {
                        // A parse error on any entry drops the purchases already gathered from
                        // earlier pages and reports 2001.
                        callback.onResult(JoypleResult.GetFailResult(2001, "응답 데이터 파싱 오류."));
                        return;
                    }
                }
            } while (!TextUtils.isEmpty(continuationKey));

            callback.onResult(JoypleResult.GetSuccessResult(iabInventory));
        };

        executeServiceRequest(
                runnable,
                result -> {
                    if (!result.isSuccess())
                    {
                        callback.onResult(JoypleResult.GetFailResult(result));
                    }
                }
        );
    }

    @Override
    public void requestPurchaseHistory(IJoypleResultCallback<List<APurchase>> callback) {
        // Reports success with a null list instead of querying the store.
        callback.onResult(JoypleResult.GetSuccessResult(null));

    }

    @Override
    public void buyItem(final Activity activity, final ARequestItem reqeustItem, JSONObject data, final IJoypleResultCallback<APurchase> callback)
    {
        JoypleLogger.d(TAG + "OneStore Service 결제 시작");
        Runnable runnable = () ->
        {
            Bundle purchaseIntentInfo;
            try
            {
                // The developer payload from the request item travels with the purchase intent, so
                // the store can return it in the purchase data.
                purchaseIntentInfo = mService.getPurchaseIntent(mApiVersion, mContext.getPackageName(), reqeustItem.getProductId(), reqeustItem.getName(), PRODUCT_TYPE, reqeustItem.getPGDeveloperPayload());
            }
            catch (RemoteException e1) {
                callback.onResult(JoypleResult.GetFailResult(-3501, "원스토어 서비스와 연결을 할 수 없습니다."));
                return;
            }

            JoypleLogger.d(TAG + "Test 1 : " + reqeustItem.getProductId() + ", test 2 : " + reqeustItem.getName() + "test 3 : " + reqeustItem.getPGDeveloperPayload());
            JoypleResult result = getResponseResult(purchaseIntentInfo);
            if (!result.isSuccess())
            {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }

            // The store supplies a ready-made Intent for its payment screen under the
            // "purchaseIntent" key.
            Intent paymentIntent = purchaseIntentInfo.getParcelable("purchaseIntent");
            // The outcome arrives in the listener below when the payment screen closes, not in
            // this runnable.
            ActivityResultHelper.startActivityForResult(activity, REQUEST_CODE_PURCHASE, paymentIntent,
                    new ActivityResultHelper.ActivityResultListener() {
                        @Override
                        public void onActivityResult(int responseCode, Intent data) {
                            // A missing result Intent is reported as a parse error, 2001, because
                            // there are no extras to read a response code from.
                            if (data == null)
                            {
                                callback.onResult(JoypleResult.GetFailResult(2001, "응답 데이터 파싱 오류.(원스토어에서 데이터를 보내지 않음)"));
                                return;
                            }

                            // The payment screen's extras carry their own responseCode, checked
                            // the same way as the AIDL responses; for example, a store code of 1
                            // becomes 1001, a cancel.
                            JoypleResult result = getResponseResult(data.getExtras());
                            if (!result.isSuccess())
                            {
                                callback.onResult(JoypleResult.GetFailResult(result));
                                return;
                            }

                            String purchaseData = data.getStringExtra("purchaseData");

                            try
                            {
                                // Links the parsed purchase JSON to the request that started it,
                                // unlike the inventory path, which passes null.
                                OneStroePurchase purchase = new OneStroePurchase(reqeustItem, purchaseData);
                                callback.onResult(JoypleResult.GetSuccessResult(purchase));
                            }
                            catch (JSONException e)
                            {
                                callback.onResult(JoypleResult.GetFailResult(2001, "응답 데이터 파싱 오류"));
                            }
                        }
                    });
        };

        executeServiceRequest(
                runnable,
                result -> {
                    if (!result.isSuccess())
                    {
                        callback.onResult(JoypleResult.GetFailResult(result));
                    }
                }
        );
    }

    @Override
    public void consume(final APurchase purchase, final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "OneStore Service consume 시작");
        Runnable consumeRunnable = () ->
        {
            Bundle response;
            try
            {
                // The purchase token identifies which purchase the store should consume.
                response = mService.consumePurchase(mApiVersion, mContext.getPackageName(), purchase.getToken());
            }
            catch (RemoteException e1) {
                e1.printStackTrace();
                callback.onResult(JoypleResult.GetFailResult(-3501, "원스토어 서비스와 연결을 할 수 없습니다."));
                return;
            }

            JoypleResult result = getResponseResult(response);
            if (!result.isSuccess())
            {
                return;
            }
            JoypleLogger.d(TAG + "OneStore Service consume 성공");

            callback.onResult(JoypleResult.GetSuccessResult());
        };

        executeServiceRequest(
                consumeRunnable,
                result -> {}
        );
    }

    @Override
    public void buyItemWithExternalPayment(String publicKey, String signature, String signatureData, final IJoypleResultCallback<APurchase> callback) {
        // -699 marks this call as unsupported; the store is never contacted.
        callback.onResult(JoypleResult.GetFailResult(-699, "Not Supported AP"));

    }

    /**
     * Chains three steps: bind, check billing support, then run the work on the BILLING thread.
     * The callback receives failures only, because on success the runnable is expected to report
     * its own result. A null runnable leaves success silent.
     */
    private void executeServiceRequest(final Runnable runnable, final IJoypleResultCallback<Void> callback)
    {
        startServiceConnection(
            new IJoypleResultCallback<Void>()
            {
                @Override
                public void onResult(JoypleResult<Void> result)
                {
                    // Any bind failure, including the 1011 from a missing service, leads to the
                    // install/update dialog instead of a direct error.
                    if (!result.isSuccess())
                    {
                        // Once the install or update and the rebind succeed, the runnable runs
                        // without repeating the billing-support check.
                        updateOrInstallDialog(
                                new IJoypleResultCallback<Void>()
                                {
                                    @Override
                                    public void onResult(JoypleResult<Void> result)
                                    {
                                        if (!result.isSuccess())
                                        {
                                            callback.onResult(result);
                                        }
                                        else
                                        {
                                            if (runnable != null)
                                            {
                                                JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.BILLING, runnable);
                                            }
                                        }
                                    }
                                });

                        return;
                    }

                    // Reached only with a live binding, so the check can call mService.
                    checkBillingSupported(
                            new IJoypleResultCallback<Void>()
                            {
                                @Override
                                public void onResult(JoypleResult<Void> result)
                                {
                                    if (!result.isSuccess())
                                    {
                                        callback.onResult(result);
                                    }
                                    else
                                    {
                                        if (runnable != null)
                                        {
                                            JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.BILLING, runnable);
                                        }
                                    }
                                }
                            }
                    );
                }
            }
        );
    }

    /**
     * Asks the service whether billing works for this package and routes two recoverable codes to
     * user dialogs. Those dialogs report to the same callback after they finish, so the caller
     * sees one final result either way.
     */
    private void checkBillingSupported(
            final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "checkBillingSupported 시작");
        final Runnable purchaseRunnable = () ->
        {
            int response;
            try {
                // Runs on the BILLING thread because this is a blocking cross-process call.
                response = mService.isBillingSupported(mApiVersion, mContext.getPackageName());
            } catch (RemoteException e1) {
                e1.printStackTrace();
                callback.onResult(JoypleResult.GetFailResult(-3501, "원스토어 서비스와 연결을 할 수 없습니다."));
                return;
            }

            // isBillingSupported returns a bare int, so the int overload wraps it in a Bundle to
            // reuse the same code mapping; 0 becomes 1000, which is success.
            JoypleResult result = getResponseResult(response);
            if (!result.isSuccess())
            {
                // 1011: service app needs install/update, 1010: login required
                if (result.getErrorCode() == 1011)
                {
                    updateOrInstallDialog(
                            callback
                    );
                }
                else if (result.getErrorCode() == 1010)
                {
                    oneStoreLoginDialog(
                            callback
                    );
                }
                else
                {
                    callback.onResult(result);
                }
                return;
            }
            // Reached only with a success result here, so the caller continues to its work
            // runnable.
            callback.onResult(result);
        };

        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.BILLING, purchaseRunnable);
    }

    /**
     * Returns at once when already bound. Otherwise the callback fires from onServiceConnected,
     * and it does not fire until the system connects the service.
     */
    private void startServiceConnection(
            final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "Starting in-app billing setup.");
        if(isIabServiceInitialized()) {
            callback.onResult(JoypleResult.GetSuccessResult());
            return;
        }

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing both fields makes the next request bind again, since
                // isIabServiceInitialized then returns false.
                mService = null;
                mServiceConnection = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Converts the raw binder into the typed AIDL proxy used by every request.
                mService = IInAppPurchaseService.Stub.asInterface(service);
                callback.onResult(JoypleResult.GetSuccessResult());
            }
        };

        try {
            // BIND_AUTO_CREATE starts the store service if it is not already running, so binding
            // does not depend on it being up.
            mContext.bindService(buildIapServiceIntent(), mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (ClassNotFoundException e) {
            // The connection is dropped so stopIabService does not try to unbind a binding that
            // never happened.
            mServiceConnection = null;
            // A service that cannot be resolved is reported with 1011, the same code the store
            // uses for "install or update needed".
            callback.onResult(JoypleResult.GetFailResult(1011, "원스토어 서비스앱의 인스톨/업데이트가 필요합니다"));
        }
    }

    /**
     * Builds an explicit Intent from the fixed package, class and action. It throws
     * ClassNotFoundException when the package manager cannot resolve that service, which happens
     * when the store app is absent or lacks the service.
     */
    private Intent buildIapServiceIntent() throws ClassNotFoundException {
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(ONESTORE_APP_PACKAGE, ONESTORE_APP_CLASS));
        serviceIntent.setAction("com.onestore.extern.iap.InAppBillingService.ACTION");

        ResolveInfo resolveInfo = mContext.getPackageManager().resolveService(serviceIntent, 0);
        if (resolveInfo == null) {
            throw new ClassNotFoundException();
        }

        return serviceIntent;
    }

    /**
     * Offers a login; confirming runs the store login flow and then rebinds. Cancelling reports
     * failure code 1. Either path ends with exactly one call to callback.
     */
    private void oneStoreLoginDialog(final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "원스토어 로그인 시작");
        final JoypleDialog.Builder builder = new JoypleDialog.Builder(mActivity)
                .setTitle(Color.rgb(0x22, 0x22, 0x22), "원스토어")
                .setMainContent(Color.rgb(0x66, 0x66, 0x66), "원스토어 로그인 후 구매가 가능합니다\n 원스토어 로그인 하시겠습니까?")
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        oneStoreLogin(
                                new IJoypleResultCallback<Void>()
                                {
                                    @Override
                                    public void onResult(JoypleResult<Void> result)
                                    {
                                        if (!result.isSuccess()) {
                                            callback.onResult(result);
                                            return;
                                        }
                                        // Clearing the fields forces startServiceConnection to
                                        // bind again rather than short-circuit on the existing
                                        // mService.
                                        mService = null;
                                        mServiceConnection = null;
                                        startServiceConnection(new IJoypleResultCallback<Void>()
                                                {
                                                    @Override
                                                    public void onResult(JoypleResult<Void> result)
                                                    {
                                                        callback.onResult(result);
                                                    }
                                                }
                                        );
                                    }
                                });
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        callback.onResult(JoypleResult.GetFailResult(1, "결제가 취소되었습니다."));
                    }
                });
        // This method is reached from the BILLING thread, and dialogs must be shown on the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                builder.create().show();
            }
        });
    }

    /**
     * Gets a login Intent from the bound service and launches it for a result. The login outcome
     * is read from the returned extras' responseCode, so 0 maps to success.
     */
    private void oneStoreLogin(final IJoypleResultCallback<Void> callback)
    {
        Runnable loginRunnable = new Runnable() {

            @Override
            public void run()
            {
                Bundle response;
                try
                {
                    // Needs a live mService; it is only called from the support-check path, which
                    // runs after binding.
                    response = mService.getLoginIntent(mApiVersion, mContext.getPackageName());
                }
                catch (RemoteException e1) {
                    e1.printStackTrace();
                    callback.onResult(JoypleResult.GetFailResult(-3501, "원스토어 서비스와 연결을 할 수 없습니다."));
                    return;
                }

                JoypleResult result = getResponseResult(response);
                if (!result.isSuccess())
                {
                    callback.onResult(result);
                    return;
                }

                // The store supplies a ready-made Intent for its login screen under the
                // "loginIntent" key.
                Intent loginIntent = response.getParcelable("loginIntent");
                ActivityResultHelper.startActivityForResult(mActivity, REQUEST_CODE_LOGIN, loginIntent, new ActivityResultHelper.ActivityResultListener() {
                    @Override
                    public void onActivityResult(int responseCode, Intent data) {
                        if (data == null)
                        {
                            callback.onResult(JoypleResult.GetFailResult(2001, "응답 데이터 파싱 오류.(원스토어에서 데이터를 보내지 않음)"));
                            return;
                        }

                        // Passes the mapped result through unchanged, so a login that the store
                        // reports as cancelled reaches the caller as 1001.
                        JoypleResult result = getResponseResult(data.getExtras());
                        callback.onResult(result);
                    }
                });
            }
        };
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.BILLING, loginRunnable);
    }

    /**
     * Picks update wording when the store package is present and install wording when it is not.
     * On confirmation it opens the store's download page, then rebinds if the package is present
     * afterward. Cancelling reports code 1.
     */
    private void updateOrInstallDialog(final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "원스토어 업데이트/인스톨 시작");
        String message;
        String button;

        // Presence of the package decides only the wording; both paths run the same
        // oneStoreUpdateOrInstall flow.
        if (isServiceInstalled())
        {
            message = "원스토어 서비스 업데이트 후 구매가 가능합니다.\n원스토어 서비스를 업데이트하시겠습니까?";
            button = "업데이트";
        }
        else
        {
            message = "원스토어 서비스 설치 후 구매가 가능합니다.\n원스토어 서비스를 설치하시겠습니까?";
            button = "확인";
        }

        final JoypleDialog.Builder builder = new JoypleDialog.Builder(mActivity)
                .setTitle(Color.rgb(0x22, 0x22, 0x22), "원스토어")
                .setMainContent(Color.rgb(0x66, 0x66, 0x66), message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        oneStoreUpdateOrInstall(
                                new IJoypleResultCallback<Void>()
                                {
                                    @Override
                                    public void onResult(JoypleResult<Void> result)
                                    {
                                        if (!result.isSuccess())
                                        {
                                            callback.onResult(result);
                                        }
                                        else
                                        {
                                            // Resetting the binding state makes
                                            // startServiceConnection bind the newly installed or
                                            // updated service instead of reusing the old proxy.
                                            mService = null;
                                            mServiceConnection = null;
                                            startServiceConnection(
                                                    new IJoypleResultCallback<Void>()
                                                    {
                                                        @Override
                                                        public void onResult(JoypleResult<Void> result)
                                                        {
                                                            callback.onResult(result);
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        callback.onResult(JoypleResult.GetFailResult(1, "취소되었습니다."));
                    }
                });
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                builder.create().show();
            }
        });
    }

    /**
     * Opens the store's download guide page with ACTION_VIEW and waits for the user to return.
     * Success is judged only by whether the store package is installed at that point, not by the
     * activity's result code.
     */
    private void oneStoreUpdateOrInstall(final IJoypleResultCallback<Void> callback)
    {
        Runnable updateRunnable = new Runnable() {
            Intent i;

            public void run()
            {
                try {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://m.onestore.co.kr/mobilepoc/etc/downloadGuide.omp"));
                    ActivityResultHelper.startActivityForResult(mActivity, REQUEST_CODE_UPDATE_INSTALL, i, new ActivityResultHelper.ActivityResultListener() {
                        @Override
                        public void onActivityResult(int responseCode, Intent data) {
                            // For example, if the user comes back without installing,
                            // getPackageInfo fails and this reports code 1 as a cancel.
                            if (!isServiceInstalled())
                            {
                                callback.onResult(JoypleResult.GetFailResult(1, "취소되었습니다."));
                            }
                            else
                            {
                                callback.onResult(JoypleResult.GetSuccessResult());
                            }
                        }
                    });
                } catch (Exception e) {
                    callback.onResult(JoypleResult.GetFailResult(-3501, "원스토어 서비스 설치/업데이트 페이지 이동 중 알 수 없는 오류가 발생하였습니다."));
                }
            }
        };
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.BILLING, updateRunnable);
    }

    /**
     * Returns true when the package manager knows the store package; NameNotFoundException means
     * it is absent and gives false.
     */
    private boolean isServiceInstalled()
    {
        PackageManager pkgManager = mContext.getPackageManager();
        try
        {
            PackageInfo packageInfo = pkgManager.getPackageInfo(ONESTORE_APP_PACKAGE, 0);
            if (packageInfo != null)
            {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Parses each product-detail JSON string into an item info. A null list gives an empty list,
     * and a JSONException on any entry propagates and discards the rest.
     */
    private List<AItemInfo> getProductInfoInventory(List<String> list) throws JSONException
    {
        List<AItemInfo> productInfoSetList = new ArrayList<>();

        if (list != null)
        {
            for(String storeProductPageInString : list)
            {
                OneStoreItemInfo productInfoSet = new OneStoreItemInfo(storeProductPageInString);
                productInfoSetList.add(productInfoSet);
            }
        }

        return productInfoSetList;
    }

    /**
     * Wraps a bare response code in a Bundle so both overloads share one mapping.
     */
    private JoypleResult<Void> getResponseResult(int responseCode) {
        Bundle b = new Bundle();
        b.putInt("responseCode", responseCode);
        return getResponseResult(b);
    }

    // Store response codes are offset by 1000 to form the error code.
    private JoypleResult<Void> getResponseResult(Bundle bundle) {
        JoypleResult.Builder<Void> result = new JoypleResult.Builder<>();

        // A null Bundle is reported as parse error 2001 rather than as a store code.
        if (bundle == null) {
            result.status(0).error(2001, "응답 데이터 파싱 오류.");
            return result.build();
        }

        // A Bundle without responseCode reads as 0 through Bundle.getInt, which maps to 1000,
        // success.
        int resp = bundle.getInt("responseCode") + 1000;
        switch (resp) {
            // Only store code 0 yields status 1, which is success; every other code sets status 0
            // with an error.
            case 1000:
                result.status(1);
                break;
            case 1001:
                result.status(0).error(resp, "결제가 취소되었습니다.");
                break;
            case 1002:
                result.status(0).error(resp, "단말 또는 서버 네트워크 오류가 발생하였습니다.");
                break;
            case 1003:
                result.status(0).error(resp, "구매 처리 과정에서 오류가 발생하였습니다.");
                break;
            case 1004:
                result.status(0).error(resp, "상품이 판매중이 아니거나 구매할 수 없는 상태입니다.");
                break;
            case 1005:
                result.status(0).error(resp, "올바르지 않은 구매 요청입니다.");
                break;
            case 1006:
                result.status(0).error(resp, "정의되지 않은 기타 오류가 발생했습니다.");
                break;
            case 1007:
                result.status(0).error(resp, "이미 아이템을 소유하고 있습니다.");
                break;
            case 1008:
                result.status(0).error(resp, "아이템을 소유하고 있지 않아 comsume 할 수 없습니다.");
                break;
            case 1009:
                result.status(0).error(resp, "결제 가능 여부 및 결제 수단 확인 후 다시 결제해주세요.");
                break;
            case 1010:
                result.status(0).error(resp, "구매를 위해 원스토어 로그인이 필요합니다.");
                break;
            case 1011:
                result.status(0).error(resp, "원스토어 서비스앱의 업데이트가 필요합니다.");
                break;
            case 1012:
                result.status(0).error(resp, "비정상 앱에서 결제가 요청되었습니다.");
                break;
            // Store codes 1002 to 1004 land here as 2002 to 2004. Store code 1001 would give 2001,
            // which has no case and falls to default.
            case 2002:
                result.status(0).error(resp, "구매정보의 서명 검증 에러.");
                break;
            case 2003:
                result.status(0).error(resp, "정상적이지 않는 파라미터 입력.");
                break;
            case 2004:
                result.status(0).error(resp, "정의되지 않는 에러.");
                break;
            // Any unlisted code keeps its offset value as the error code, so callers still see the
            // store's code plus 1000.
            default:
                result.status(0).error(resp, "정의되지 않은 기타 오류가 발생했습니다.");
                break;
        }

        return result.build();
    }

}
