package com.galvano.platform.common.core;

import java.util.concurrent.atomic.AtomicBoolean;

/** Hands the first result on to the wrapped callback and drops any later one. */
public class OnceJoypleResultCallback<T> implements IJoypleResultCallback<T> {

    private final IJoypleResultCallback<T> mCallback;
    private final AtomicBoolean mCalled = new AtomicBoolean();

    public OnceJoypleResultCallback(IJoypleResultCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onResult(JoypleResult<T> result) {
        if (mCalled.compareAndSet(false, true)) {
            mCallback.onResult(result);
        }
    }
}
