/*
 * Lets code that has only a caller Activity hand a request to a freshly started
 * JoypleProxyActivity, which then drives a listener through its lifecycle. RunJoypleActivity
 * pushes an intent-and-listener pair onto a static stack and starts the proxy. onCreate pops the
 * newest pair, calls the listener's onCreate, and launches the intent for a result if one was
 * given. The proxy forwards results, permission results, resumes and new intents to that listener,
 * and finishes itself after every forwarded event except resume. The nested abstract listeners
 * supply no-op defaults, and one of them opens a Custom Tab and waits for a scheme callback or for
 * the tab to be closed.
 */
package com.galvano.platform.common.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.galvano.platform.account.JoypleSession;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.internal.net.http.HttpRequest;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.ArrayDeque;
import java.util.Deque;

import org.json.JSONObject;

/**
 * 간접적으로 액티비티 구동명령을 주기 위한 엑티비티
 */
public class JoypleProxyActivity extends Activity{

    private static final String TAG = JoypleUtil.GetClassTagName(JoypleProxyActivity.class);

    /**
     * Pairs a possibly null intent with its listener, holding both between RunJoypleActivity and
     * the proxy's onCreate.
     */
    private static class JoypleActivityRequest {

        private final Intent mIntent;
        private final ActivityEventListener _mActivityEventListener;

        public JoypleActivityRequest(Intent intent, ActivityEventListener joypleActivityListener) {
            mIntent = intent;
            _mActivityEventListener = joypleActivityListener;
        }

        public Intent getIntent() {
            return mIntent;
        }

        public ActivityEventListener getJoypleActivityListener() {
            return _mActivityEventListener;
        }
    }

    /**
     * A static LIFO stack shared by all proxies. It is created lazily on push and set back to null
     * once drained, so null and empty both mean nothing is pending. If two requests are pushed
     * before a proxy's onCreate runs, the first proxy created takes the later request.
     */
    private static Deque<JoypleActivityRequest> ACTIVITY_LISTENER_STACK;

    /**
     * Set from the popped request in onCreate. It stays null when the stack was empty, as when the
     * proxy is created without RunJoypleActivity, and every callback below then skips forwarding.
     */
    private ActivityEventListener _mActivityEventListener;

    /**
     * Incremented before each launch, so the first child activity gets request code 1.
     */
    private int mRequestCode = 0;

    public static void RunJoypleActivity(final Activity activity, JoypleProxyActivity.ActivityEventListener activityEventListener) {
        // With a null intent the proxy launches nothing, and the listener does its work from its
        // own onCreate, as ActivityCustomTabListener does.
        RunJoypleActivity(activity, null, activityEventListener);
    }

    public static void RunJoypleActivity(final Activity activity, final Intent intent, JoypleProxyActivity.ActivityEventListener activityEventListener) {
        if (ACTIVITY_LISTENER_STACK == null) {
            ACTIVITY_LISTENER_STACK = new ArrayDeque<JoypleActivityRequest>();
        }
        final JoypleActivityRequest activityRequest = new JoypleActivityRequest(intent, activityEventListener);
        ACTIVITY_LISTENER_STACK.push(activityRequest);
        // The proxy starts with a plain startActivity; the request travels through the static
        // stack, not through intent extras.
        final Intent newIntent = new Intent(activity, JoypleProxyActivity.class);
        activity.startActivity(newIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        JoypleLogger.d(TAG + "Launching Joyple ProxyActivity");


        if (ACTIVITY_LISTENER_STACK != null && !ACTIVITY_LISTENER_STACK.isEmpty()) {
            final JoypleActivityRequest activityRequest = ACTIVITY_LISTENER_STACK.pop();
            _mActivityEventListener = activityRequest.getJoypleActivityListener();
            if (ACTIVITY_LISTENER_STACK.isEmpty()) {
                ACTIVITY_LISTENER_STACK = null;
            }

            // The listener receives the proxy activity before the intent is launched, so it can
            // keep that reference for later steps.
            _mActivityEventListener.onCreate(JoypleProxyActivity.this, savedInstanceState);
            final Intent intent = activityRequest.getIntent();
            if (intent != null) {
                try {
                    // A failed launch is logged and delivered as a cancelled result.
                    startActivityForResult(intent,  ++mRequestCode);
                } catch (Exception e) {
                    JoypleLogger.d(TAG + e.getMessage());
                    // The pre-increment already ran when the argument was evaluated, so the
                    // listener sees the same request code the failed launch used (1 on the first
                    // try), with null data, and the proxy then finishes.
                    onActivityResult(mRequestCode, RESULT_CANCELED, null);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_mActivityEventListener != null) {
            _mActivityEventListener.onActivityResult(requestCode, resultCode, data);
        }
        // Every result ends the proxy, so one proxy instance serves exactly one launch.
        finish();

    }


    @Override
    protected void onResume() {
        super.onResume();

        if (_mActivityEventListener != null) {
            // A resume is forwarded without finishing the proxy; ActivityCustomTabListener counts
            // these calls to detect a closed tab.
            _mActivityEventListener.onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (_mActivityEventListener != null) {
            _mActivityEventListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // After forwarding a permission result, the proxy finishes, just as it does after an
        // activity result.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (_mActivityEventListener != null) {
            _mActivityEventListener.onNewIntent(intent);
        }
        // A new intent also ends the proxy; the custom-tab flow relies on this to close the proxy
        // after a scheme result.
        finish();
    }

    public interface ActivityEventListener {

        public void onCreate(final Activity activity, final Bundle savedInstanceState);

        /**
         * activity 가 실행된 후 결과값을 전달 받는다.
         *
         * @param requestCode 전달받을 코드
         * @param resultCode 결과 코드
         * @param data 전달 받은 데이터
         */
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data);

        public void onRequestPermissionsResult(final int requestCode, final String[] permissions,final int[] grantResults);

        public void onResume();

        public void onNewIntent(Intent intent);

    }

    /**
     * Provides no-op onResume and onNewIntent; subclasses still implement onCreate,
     * onActivityResult and onRequestPermissionsResult.
     */
    public static abstract class ActivityDefaultListener  implements JoypleProxyActivity.ActivityEventListener {

        @Override
        public void onResume() {

        }

        @Override
        public void onNewIntent(Intent intent) {

        }

    }

    public static abstract class ActivityCustomTabListener implements JoypleProxyActivity.ActivityEventListener {

        /**
         * The resume count never resets, so each listener instance is good for a single launch.
         */
        private int mResumeCount = 0;
        private Activity mActivity = null;

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            this.mActivity = activity;
            CustomTabsIntent.Builder tabBuilder = new CustomTabsIntent.Builder();
            CustomTabsIntent tabsIntent = tabBuilder.build();
            // The Browser headers extra carries the Authorization and Device-Info values from
            // getHeader as extra HTTP request headers.
            tabsIntent.intent.putExtra("com.android.browser.headers", getHeader());
            tabsIntent.launchUrl(mActivity, getCustomTabUri());
            // On a scheme result, the result goes to the subclass first. The proxy class is then
            // restarted with CLEAR_TOP and SINGLE_TOP, so the existing proxy instance comes back
            // to the front and receives onNewIntent, which finishes it.
            JoypleSchemeManager.setSchemeListener(result -> {
                onCustomTabResult(result);
                final Intent intent = new Intent(mActivity, this.mActivity.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.mActivity.startActivity(intent);
            });
        }

        protected abstract Uri getCustomTabUri();

        protected abstract void onCustomTabResult(JoypleResult<JSONObject> result);

        @Override
        public void onResume() {
            // The first onResume is the proxy's own start, before the tab covers it. The second
            // means the proxy is in the foreground again, which is treated as the user closing the
            // tab: the proxy finishes and the subclass receives a fail result with code -501.
            mResumeCount++;

            // 두 번째 onResume 은 사용자가 커스텀 탭을 닫고 돌아온 경우
            if (mResumeCount == 2) {
                mActivity.finish();
                this.onCustomTabResult(JoypleResult.GetFailResult(-501, "User closed custom tab"));
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            JoypleLogger.d("JoypleProxyActivity onNewIntent called" + intent);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        }

        private Bundle getHeader() {
            // These values are passed in this order to createAuthorizationHeaderValues: client
            // secret, access token, refresh token, then an empty string.
            String[] urls = {
                    JoypleGameInfoManager.GetInstance().getClientSecret(),
                    JoypleSession.getInstance().getAccessToken(),
                    JoypleSession.getInstance().getRefreshToken(),
                    ""
            };
            String authorizationHeader = HttpRequest.createAuthorizationHeaderValues(urls);
            Bundle bundle = new Bundle();
            bundle.putString("Authorization", authorizationHeader);
            bundle.putString("Device-Info", DeviceUtilsManager.GetInstance().getEntireDeviceInfo());
            return bundle;
        }
    }

    /**
     * Leaves only onActivityResult abstract, for callers that just need the result of the intent
     * passed to RunJoypleActivity.
     */
    public static abstract class ActivityListenerOnActivityResult extends ActivityDefaultListener {
        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            // 사용하지 않음
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // 사용하지 않음
        }
    }
}
