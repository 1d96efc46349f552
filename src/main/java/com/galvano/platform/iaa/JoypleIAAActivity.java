package com.galvano.platform.iaa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.iaa.joyple.internal.IIAAActivityListener;
import com.galvano.platform.iaa.joyple.internal.JoypleMediationManager;

/**
 * JoypleMediation 로 요청한 광고의 Activity 클래스, 광고를 보여주기 위해서 필요한 1개의 Activity(Provider 별로 각각) 를 만들고
 * 이 클래스가 그 Activity 를 상속받고 Provider 별 IIAAActivityListener 클래스로 Activity Level 에서 재정의해야 되는 메소드들의 구현을 위임한다.
 */
public class JoypleIAAActivity extends Activity {
    /**
     * 로깅을 위한 클래스 태그 이름
     */
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleIAAActivity.class);
    /**
     * Provider 별 IIAAActivityListener 구현체
     */
    private IIAAActivityListener mActivityListener;

    /**
     * 1. super.onCreate 를 호출하고 mActivityListener 를 Intent 로부터 uniqId 값을 이용하여 구한다.
     * 2. mActivityListener 가 Null 이 아니면 mActivityListener 의 onCreate 함수 호출. mActivityListener 가 Null 이면 finish 한다.
     *
     * mActivityListener 가 null 일 경우 이벤트 로그 수집이 필요하지 않은지, null 일 경우 어떠한 처리를 해야하는지 논의가 필요함
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, as Activity requires, before the listener receives this
        // activity and the saved state.
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        String uniqId = i.getStringExtra("uniq_id");
        JoypleLogger.d(TAG + "uniqId : " + uniqId);
        // The listener is found by the "uniq_id" extra, so a launch without that extra or with an
        // id that has no registered view yields null here.
        mActivityListener =  JoypleMediationManager.GetInstance().getRewaredAdView(uniqId);

        if (mActivityListener == null) {
            JoypleLogger.d(TAG + "mActivityListener is null!!!!");
            // With no listener there is nothing to show, so the activity closes at once; the
            // remaining callbacks may still run, which is why each one checks for null.
            finish();
        } else {
            mActivityListener.onCreate(this, savedInstanceState);
        }
    }
    /**
     * mActivityListener.onRestart() 를 호출한다.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(mActivityListener != null) {
            mActivityListener.onRestart();
        }
    }

    /**
     * mActivityListener.onStart() 를 호출한다.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(mActivityListener != null) {
            mActivityListener.onStart();
        }
    }

    /**
     * mActivityListener.onResume() 를 호출한다.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mActivityListener != null) {
            mActivityListener.onResume();
        }
    }

    /**
     * mActivityListener.onPause() 를 호출한다.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mActivityListener != null) {
            mActivityListener.onPause();
        }
    }

    /**
     * mActivityListener.onSaveInstanceState() 를 호출한다.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The framework state is written first; the listener then adds its own entries to the same
        // bundle.
        super.onSaveInstanceState(outState);
        if(mActivityListener != null) {
            mActivityListener.onSaveInstanceState(outState);
        }
    }

    /**
     * mActivityListener.onStop() 를 호출한다.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mActivityListener != null) {
            mActivityListener.onStop();
        }
    }

    /**
     * mActivityListener.onDestroy() 를 호출한다.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mActivityListener != null) {
            mActivityListener.onDestroy();
        }
    }

    /**
     * mActivityListener.onConfigurationChanged(Configuration newConfig) 를 호출한다.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Declared final so subclasses cannot replace the forwarding to the listener.
        super.onConfigurationChanged(newConfig);
        if(mActivityListener != null) {
            mActivityListener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * mActivityListener.onUserLeaveHint() 를 호출한다.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if(mActivityListener != null) {
            mActivityListener.onUserLeaveHint();
        }
    }

    /**
     * mActivityListener.onActivityResult(int requestCode, int resultCode, Intent data) 를 호출한다.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mActivityListener != null) {
            mActivityListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * mActivityListener.onBackPressed() 를 호출한다.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this activity by itself; the listener decides
        // what Back does, and with no listener Back is ignored.
        if(mActivityListener != null) {
            mActivityListener.onBackPressed();
        }
    }
}
