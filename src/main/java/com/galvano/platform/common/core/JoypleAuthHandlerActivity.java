/*
 * Runs a short-lived activity that forwards its lifecycle to a caller-supplied listener.
 * RunJoypleActivity pushes the listener and an optional intent onto a static stack, then starts
 * this activity. onCreate pops the newest entry, calls the listener's onCreate and, when an intent
 * was given, starts it for a result. The activity finishes after forwarding a new intent, or on
 * its second resume, which is reported as onCustomTabClose.
 */
package com.galvano.platform.common.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.ArrayDeque;
import java.util.Deque;

public class JoypleAuthHandlerActivity extends Activity {
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleAuthHandlerActivity.class);
    private int mRequestCode = 0;
    /**
     * The first onResume follows onCreate; a second one means the activity came back to the
     * foreground, such as after the launched intent's screen closed.
     */
    private int mResumeCount = 0;

    private JoypleActivityListener mJoypleActivityListener;

    /**
     * Static so a request survives between the launching call and onCreate of the new instance.
     * The newest request is popped first, and the stack is set to null when emptied and recreated
     * lazily.
     */
    private static Deque<JoypleActivityRequest> ACTIVITY_LISTENER_STACK;

    private static class JoypleActivityRequest {

        private final Intent mIntent;
        private final JoypleActivityListener mJoypleActivityListener;

        public JoypleActivityRequest(Intent intent, JoypleActivityListener listener) {
            mIntent = intent;
            mJoypleActivityListener = listener;
        }

        public Intent getIntent() {
            return mIntent;
        }

        public JoypleActivityListener getJoypleActivityListener() {
            return mJoypleActivityListener;
        }
    }

    public static void RunJoypleActivity(final Activity context, JoypleActivityListener listener) {
        RunJoypleActivity(context, null, listener);
    }

    public static void RunJoypleActivity(final Activity context, Intent intent, JoypleActivityListener listener) {
        if (ACTIVITY_LISTENER_STACK == null) {
            ACTIVITY_LISTENER_STACK = new ArrayDeque<>();
        }

        JoypleActivityRequest activityRequest =
                new JoypleActivityRequest(intent, listener);
        ACTIVITY_LISTENER_STACK.push(activityRequest);
        Intent startIntent = new Intent(context, JoypleAuthHandlerActivity.class);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JoypleLogger.d(TAG + "Launching Joyple AuthHandlerActivity + Test - 4");

        // With no queued request the listener stays null, so onResume and onNewIntent skip their
        // callbacks.
        if (ACTIVITY_LISTENER_STACK == null || ACTIVITY_LISTENER_STACK.isEmpty()) {
            return;
        }

        JoypleActivityRequest joypleActivityRequest = ACTIVITY_LISTENER_STACK.pop();

        mJoypleActivityListener = joypleActivityRequest.getJoypleActivityListener();

        if (ACTIVITY_LISTENER_STACK.isEmpty()) {
            ACTIVITY_LISTENER_STACK = null;
        }

        mJoypleActivityListener.onCreate(this, savedInstanceState);

        Intent intent = joypleActivityRequest.getIntent();

        if (intent != null) {
            try {
                // Pre-increment makes the first request code 1.
                startActivityForResult(intent, ++mRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
                mJoypleActivityListener.onCustomTabClose();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ++mResumeCount;

        // Equality, not >=, so the close callback fires at most once per instance.
        if (mJoypleActivityListener != null && mResumeCount == 2) {
            mJoypleActivityListener.onCustomTabClose();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (mJoypleActivityListener != null) {
            this.mJoypleActivityListener.onNewIntent(intent);
        }

        finish();
    }

    public interface JoypleActivityListener {
        void onCreate(Activity activity, Bundle savedInstanceState);

        void onCustomTabClose();

        void onNewIntent(Intent intent);
    }
}
