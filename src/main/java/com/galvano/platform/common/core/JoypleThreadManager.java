/*
 * Runs tasks on lazily created thread pools chosen by EThreadType and gives access to an Executor
 * that posts work to the Android main thread. A single instance is built by the holder class on
 * first GetInstance. execute and shutdown are synchronized, so pool creation and teardown do not
 * overlap. After shutdown the pool fields are null, and the next execute for a type creates a
 * fresh pool.
 */
package com.galvano.platform.common.core;

import android.os.Handler;
import android.os.Looper;

import com.galvano.platform.common.log.JoypleLogger;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JoypleThreadManager {

    public enum EThreadType {
        DEFAULT,
        COMMON,
        Auth,
        BILLING
    }

    public static JoypleThreadManager GetInstance() {
        return JoypleThreadManagerHolder.INSTANCE;
    }

    private static final class JoypleThreadManagerHolder {
        /**
         * The holder class is loaded only on first GetInstance, which creates the instance and its
         * main-thread Handler then.
         */
        public static final JoypleThreadManager INSTANCE = new JoypleThreadManager(new MainThreadExecutor());
    }

    private ExecutorService mDefaultExecutorService;
    private ExecutorService mCommonExecutorService;
    private ExecutorService mBillingExecutorService;
    private ExecutorService mAuthExecutorService;
    private final Executor mMainThread;

    private JoypleThreadManager(final Executor mainThread) {
        mMainThread = mainThread;
    }

    /**
     * Picks the pool for type, creating it on first use. Any type other than DEFAULT or COMMON,
     * including Auth and null, runs on the billing pool.
     */
    public synchronized void execute(EThreadType type, final Runnable runnable) {

        ExecutorService service;

        if (type == EThreadType.DEFAULT) {
            if (mDefaultExecutorService == null) {
                // Pool size is the processor count plus one. With 4 processors this gives 5
                // threads.
                mDefaultExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
            }
            service = mDefaultExecutorService;
        } else if (type == EThreadType.COMMON) {
            if (mCommonExecutorService == null) {
                mCommonExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
            }
            service = mCommonExecutorService;
        } else {
            if (mBillingExecutorService == null) {
                mBillingExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
            }
            service = mBillingExecutorService;
        }

        service.execute(runnable);
    }

    public synchronized void shutdown() {
        if (mDefaultExecutorService != null) {
            JoypleLogger.d("JoypleThreadManager:Default shutdown");
            // shutdownNow interrupts running tasks and drops queued ones. Setting the field to
            // null lets execute build a new pool later.
            mDefaultExecutorService.shutdownNow();
            mDefaultExecutorService = null;
        }
        if (mCommonExecutorService != null) {
            JoypleLogger.d("JoypleThreadManager:Common shutdown");
            mCommonExecutorService.shutdownNow();
            mCommonExecutorService = null;
        }
        if (mBillingExecutorService != null) {
            JoypleLogger.d("JoypleThreadManager:Billing shutdown");
            mBillingExecutorService.shutdownNow();
            mBillingExecutorService = null;
        }
    }

    /**
     * Not synchronized, because the field is final and never shut down.
     */
    public Executor mainThread() {
        return mMainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post queues the command on the main Looper, so it runs later on the UI thread and
            // never inline.
            mainThreadHandler.post(command);
        }
    }
}
