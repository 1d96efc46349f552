/*
 * Tracks whether the app is in the foreground by counting started minus stopped activities,
 * forwards resume and pause to listeners registered per activity class name, and stops shared
 * services when the first activity is destroyed for good. init runs once, from the activity that
 * starts the counting: it registers the callbacks and seeds the count with that activity as
 * already started. The start and stop callbacks then move the count, and isForeground reads the
 * status they set.
 */
package com.galvano.platform.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.common.core.JoypleThreadManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class JoypleLifeCycleManager {

    private static final String TAG = JoypleUtil.GetClassTagName(JoypleLifeCycleManager.class);

    /**
     * compareAndSet lets only the first init take effect; later calls, even from other activities,
     * change nothing.
     */
    private final AtomicBoolean REGISTER_ACTIVITY_LIFECYCLED = new AtomicBoolean(false);

    /**
     * Started-but-not-stopped activities; init seeds it with 1.
     */
    private int mRunning;
    private String mFristActivityName;
    private boolean mFristStart;
    private long mFirstTime;

    /**
     * One listener per local class name, so instances of the same class share a listener and a
     * second add for that class replaces the first.
     */
    private final HashMap<String, ActivityLifeCycleListener> mActivityLifeCycleListeners = new HashMap<>();

    public enum AppStatus {
        BACKGROUND,
        FOREGROUND
    }

    private AppStatus mAppStatus;

    /**
     * JoypleLifeCycleManager의 단일 인스턴스를 반환하는 정적 메서드입니다.
     *
     * @return JoypleLifeCycleManager 클래스의 단일 인스턴스
     */
    public static JoypleLifeCycleManager getInstance() {
        // The holder class is loaded on the first call, so the instance is built lazily and once,
        // by JVM class initialization.
        return JoypleLifeCycleManagerHolder.instance;
    }

    private static final class JoypleLifeCycleManagerHolder {
        public static JoypleLifeCycleManager instance = new JoypleLifeCycleManager();
    }

    public void init(Activity activity) {
        if (REGISTER_ACTIVITY_LIFECYCLED.compareAndSet(false, true)) {
            // Callbacks are registered before the first activity name is set, so init must finish
            // before any lifecycle event arrives or onActivityDestroyed would read a null name.
            activity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
            mFristActivityName = activity.getLocalClassName();
            mFristStart = true;
            mRunning = 1;
            mAppStatus = AppStatus.FOREGROUND;
            // Milliseconds times 1000, so 1,500 ms becomes 1,500,000 µs; precision stays at whole
            // milliseconds.
            mFirstTime = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
            JoypleLogger.d(TAG + "Create Time : " + mFirstTime);
        }
    }

    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Creation does not move the count; only start and stop do.
            JoypleLogger.d(TAG + "onActivityCreated : " + mRunning + " ( Android Name : " + activity.getLocalClassName() + ") ");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (mFristStart && mFristActivityName.equals(activity.getLocalClassName())) {
                long nowTime = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
                JoypleLogger.d(TAG + "onActivityStarted Time : " + nowTime);
                // The first start of that Activity after init is skipped however late it comes.
                // Later starts are counted normally.
                // init 직후 첫 Activity 의 시작은 이미 mRunning 에 포함되어 있으므로 한 번 무시한다.
                mFristStart = false;
                return;
            }

            // Example: init counts the first activity as 1, and starting a second one makes 2.
            mRunning++;
            mAppStatus = AppStatus.FOREGROUND;
            JoypleLogger.d(TAG + "onActivityStarted : " + mRunning + ", " + mAppStatus + " ( Android Name : " + activity.getLocalClassName() + ") ");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume and pause are only forwarded to the listener stored under this class name and
            // never change the count.
            ActivityLifeCycleListener activityLifeCycleListener = mActivityLifeCycleListeners.get(activity.getLocalClassName());
            if (null != activityLifeCycleListener) {
                activityLifeCycleListener.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityLifeCycleListener activityLifeCycleListener = mActivityLifeCycleListeners.get(activity.getLocalClassName());
            if (null != activityLifeCycleListener) {
                activityLifeCycleListener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mFristActivityName != null && mFristActivityName.equals(activity.getLocalClassName())) {
                // A stop means the first start has already passed, so none is left to skip.
                mFristStart = false;
            }
            // Continuing the example, stopping both takes the count from 2 to 1 and then 0, and
            // only at 0 does the status turn BACKGROUND.
            mRunning--;
            if (mRunning == 0) {
                mAppStatus = AppStatus.BACKGROUND;
            }
            JoypleLogger.d(TAG + "onActivityStopped : " + mRunning + ", " + mAppStatus + " ( Android Name : " + activity.getLocalClassName() + ") ");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            JoypleLogger.d(TAG + "onActivityDestroyed %s", activity.getLocalClassName());
            // Matching is by local class name, so destroying any instance of the first Activity's
            // class triggers the shutdown, unless it is being recreated for a configuration change.
            if (mFristActivityName.equals(activity.getLocalClassName()) && !activity.isChangingConfigurations()) {
                JoypleLogger.d(TAG + "%s", "onDestroy()");
                // Stops the shared thread manager first, then the billing service; the count and
                // status are left as they are.
                JoypleThreadManager.GetInstance().shutdown();
                JoypleBillingService.GetInstance().stopService();
            }
        }
    };

    /**
     * Activity LifeCycle Listener
     *  - User Activity 의 Lifecycle Status 변경 인지
     */
    public interface ActivityLifeCycleListener {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    public void addActivityLifeCycleListener(Activity activity, ActivityLifeCycleListener listener){
        mActivityLifeCycleListeners.put(activity.getLocalClassName(), listener);
    }

    public boolean isForeground() {
        // Before init the status is null, so this reports false; afterwards it stays true until a
        // stop brings the count to 0.
        if (mAppStatus == null)
            return false;
        else
            return mAppStatus != AppStatus.BACKGROUND;
    }
}
