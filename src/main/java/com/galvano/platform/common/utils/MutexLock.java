package com.galvano.platform.common.utils;

import com.galvano.platform.common.log.JoypleLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * It's wrapper of CountDownLatch. MutexLock supports unlock with value and timeout option.
 */
public class MutexLock<T> {

    private static final AtomicInteger LOCK_ID = new AtomicInteger();

    public static <T> MutexLock<T> CreateLock() {
        return new MutexLock<>();
    }

    private final String mId;
    private final CountDownLatch mLatch;

    private T mContent;

    private boolean mbLockFlag = true;
    private boolean mbTimeover = false;

    private MutexLock() {
        mId = "[MutexLock#" + LOCK_ID.getAndIncrement() + "] ";
        mLatch = new CountDownLatch(1);
    }

    /** Wait for unlock. */
    public void lock() {
        lock(-1L);
    }

    /**
     * Wait for unlock with timeout option.
     * @param millisecond = -1 is not timeout rule.
     */
    public void lock(final long millisecond) {
        JoypleLogger.v(mId + "Lock In: " + millisecond);

        if (!mbLockFlag) {
            JoypleLogger.w(mId + "Lock is aleardy unlocked");
            return;
        }

        if (mbTimeover) {
            JoypleLogger.w(mId + "Lock is timeout");
            return;
        }

        try {
            if (millisecond > 0) {
                mbTimeover = !mLatch.await(millisecond, TimeUnit.MILLISECONDS);
            } else {
                mLatch.await();
            }
        } catch (InterruptedException e) {
            JoypleLogger.e(mId + e, e);
            Thread.currentThread().interrupt();
        }

        JoypleLogger.v(mId + "Lock Out: " + millisecond);
    }

    /** Send broadcasting for unlock. */
    public void unlock() {
        JoypleLogger.v(mId + "Unlock In");

        if (!mbLockFlag) {
            JoypleLogger.w(mId + "Lock is aleardy unlocked");
            return;
        }

        mbLockFlag = false;
        mLatch.countDown();
        JoypleLogger.v(mId + "Unlock Out");
    }

    /**
     * Send broadcasting for unlock with result content.
     * @param content is a passed value for waiting object
     */
    public void unlockWithContent(final T content) {
        setContent(content);
        unlock();
    }

    /**
     * You set result content.
     * Once you called it, it not allowed overwrite.
     * @param content is a freely passed value for waiting object
     */
    public void setContent(final T content) {
        JoypleLogger.v(mId + "setContent");

        if (mContent != null) {
            JoypleLogger.e(mId + "setContent already called : " + mContent + " : " + content);
            return;
        }

        mContent = content;
    }

    /**
     * You can get result content from other thread.
     * @return set content if exist
     */
    public T getContent() {
        return mContent;
    }

    public boolean isLock() {
        return mbLockFlag;
    }

    public boolean isTimeout() {
        return mbTimeover;
    }
}
