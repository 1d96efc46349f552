package com.galvano.platform.account.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A screen of JoypleActivity: inflates its layout once into the root view, tells the activity
 * when it starts, and hands navigation (switch, back, finish) to the activity.
 */
public abstract class BaseFragment extends Fragment {

    private final JoypleActivity mJoypleActivity;
    private final FragmentType mFragmentType;
    private final int mLayoutId;
    private View mRootView;

    public BaseFragment(JoypleActivity joypleActivity, FragmentType fragmentType, int layoutId) {
        mJoypleActivity = joypleActivity;
        mFragmentType = fragmentType;
        mLayoutId = layoutId;
    }

    /** Inflates the layout; the root view stays null when the layout can't be found. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null && mLayoutId != 0) {
            mRootView = inflater.inflate(mLayoutId, container, false);
        }
        return mRootView;
    }

    /**
     * A screen that starts ends the press that opened it: the button lock that the press took is
     * released here, so the new screen's buttons answer.
     */
    @Override
    public void onStart() {
        super.onStart();
        mJoypleActivity.flagEndSync();
        mJoypleActivity.fragmentOnStart(this);
    }

    public JoypleActivity getJoypleActivity() {
        return mJoypleActivity;
    }

    public FragmentType getFragmentType() {
        return mFragmentType;
    }

    public View getRootView() {
        return mRootView;
    }

    public void fragmentSwitch(BaseFragment fragment) {
        mJoypleActivity.fragmentSwitch(fragment);
    }

    public void fragmentBack() {
        mJoypleActivity.fragmentPushBack();
    }

    public void finish() {
        mJoypleActivity.fragmentFinish(this);
    }

    public void hideSoftKeyboard(View view) {
        mJoypleActivity.hideSoftKeyboard(view);
    }

    public boolean flagStartSync() {
        return mJoypleActivity.flagStartSync();
    }

    public void flagEndSync() {
        mJoypleActivity.flagEndSync();
    }

    /** The result that the hosting activity returns to its caller. */
    public void setResult(int resultCode) {
        mJoypleActivity.setResult(resultCode);
    }

    public void setResult(int resultCode, android.content.Intent data) {
        mJoypleActivity.setResult(resultCode, data);
    }

    public void setMainVisibility(int visibility) {
        mJoypleActivity.setMainVisibility(visibility);
    }
}
