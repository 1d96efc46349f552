/*
 * Shows one loading dialog per activity class and keeps it up while nested show and hide calls
 * balance, using a per-class counter. showProgress and hideProgress post their work to the
 * activity's UI thread, look up or create a JoypleLoadingInfo keyed by the activity's local class
 * name, and drop the entry once its count falls to zero. A manifest flag read by initialize can
 * switch showing off, while setRunJoypleUI can force it back on; hiding ignores both flags. clear
 * dismisses every tracked dialog at once, whatever its count.
 */
package com.galvano.platform.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galvano.platform.R;
import com.galvano.platform.account.JoypleThemeType;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.HashMap;
import java.util.Map;

public class JoypleLoadingManager {
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleLoadingManager.class);

    public static JoypleLoadingManager GetInstance() {
        return JoypleLoadingManagerHolder.INSTANCE;
    }

    private static class JoypleLoadingManagerHolder {
        public static final JoypleLoadingManager INSTANCE = new JoypleLoadingManager();
    }

    /**
     * Defaults to true, so loading shows unless initialize reads a false meta-data value.
     */
    private boolean mbEnableLoading = true;
    private boolean mbRunJoypleUI = false;

    /**
     * Keyed by Activity.getLocalClassName(); show and hide touch it only inside runOnUiThread.
     */
    private final Map<String, JoypleLoadingInfo> mJoypleLoadings;

    private JoypleLoadingManager() {
        mJoypleLoadings = new HashMap<>();
    }

    public void initialize(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;

            if (metaData != null && metaData.containsKey("joyple:enable_loading_bar")) {
                // Bundle.getBoolean returns false when the stored value is not a boolean, which
                // then turns loading off.
                mbEnableLoading = metaData.getBoolean("joyple:enable_loading_bar");
            }
        } catch (PackageManager.NameNotFoundException e) {
            JoypleLogger.d(TAG + " Could not get package name " + e);
        }
        JoypleLogger.d(TAG + "Joyple Loading Enable : " + mbEnableLoading);
    }

    class JoypleLoadingInfo {
        private String activityName;
        /**
         * Show calls minus hide calls for this class; the dialog stays up while this is above 0.
         */
        private int loadingCnt;

        JoypleLoadingInfo(Activity activity) {
            joypleLoadingDialog = new JoypleLoadingDialog(activity, true);
            this.activityName = activity.getLocalClassName();
            loadingCnt = 0;
        }

        void showProgress(){
            loadingCnt++;

            JoypleLogger.d( TAG  + "[ " + activityName + " ] showProgress loadingCnt : " + loadingCnt);

            // Example: a second show raises the count to 2 and returns while the dialog is
            // visible; if it was dismissed elsewhere, it is shown again.
            if (loadingCnt > 1 && joypleLoadingDialog.isShowing()) {
                return;
            }

            joypleLoadingDialog.show();
        }
        void hideProgress() {
            loadingCnt--;

            JoypleLogger.d( TAG  + "[ " + activityName + " ] hideProgress loadingCnt : " + loadingCnt);

            // Example: a count of 2 drops to 1 and the dialog stays; at 0 it is dismissed, and
            // below 0 it is logged and still dismissed.
            if (loadingCnt > 0) {
                return;
            } else if (loadingCnt < 0) {
                JoypleLogger.d( TAG  + "loadingCnt < 0, Make sure it is called multiple times");
            }

            if(joypleLoadingDialog.isShowing()) {
                joypleLoadingDialog.dismiss();
            }
        }
        boolean isShowing() {
            return joypleLoadingDialog.isShowing();
        }

        boolean isDelete(){
            // True at zero or below, telling the manager to drop this entry so the next show
            // builds a fresh dialog.
            return loadingCnt <= 0;
        }

        private JoypleLoadingDialog joypleLoadingDialog;
    }

    /**
     * Returns a dialog outside the map, so the caller shows and dismisses it and no counter tracks
     * it.
     */
    public JoypleLoadingDialog createJoypleLoadingDialog(Context context, boolean focusAble) {
        return new JoypleLoadingDialog(context, focusAble);
    }

    public static class JoypleLoadingDialog extends Dialog {
        private Context mContext;
        boolean mbIsFocusAble;

        public JoypleLoadingDialog(Context context, boolean isFocusAble) {
            super(context);
            mContext = context;
            mbIsFocusAble = isFocusAble;
            // Not cancelable, so back presses and outside touches leave it up until dismiss is
            // called.
            setCancelable(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The progress image comes from the current theme, so the auth info in
            // JoypleGameInfoManager must be available before the dialog is first shown.
            setContentView(JR.layout("custom_progress"));
            ImageView progressImage = (ImageView) findViewById(JR.id("iv_progress"));
            progressImage.setBackgroundResource(JoypleThemeType.getThemeColors(
                    JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().getTheme(), getContext()).getProgressImage());
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_style);
            progressImage.startAnimation(animation);
        }

        @Override
        public void show() {
            Window window = getWindow();

            if (window == null) {
                super.show();
                return;
            }

            // Adding the window while it cannot take focus leaves the activity's focused window
            // and its system UI state in place during show.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();

            if (mbIsFocusAble) {
                // A focusable dialog copies the activity's system UI visibility onto its own decor
                // view before focus is allowed back, so the bars match the activity; mContext must
                // then be an Activity or the cast throws.
                window.getDecorView().setSystemUiVisibility(
                        ((Activity)mContext).getWindow().getDecorView().getSystemUiVisibility());
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    public void showProgress(Activity activity){
        if(activity == null){
            return;
        }

        // Either flag allows showing, so setRunJoypleUI(true) overrides a false manifest setting.
        if (mbRunJoypleUI || mbEnableLoading) {
            try {
                activity.runOnUiThread(() -> {
                    JoypleLoadingInfo info = mJoypleLoadings.get(activity.getLocalClassName());
                    // A different instance of the same class, such as a recreated activity, gets a
                    // new info whose count starts at 0, replacing the stored entry.
                    if(info == null || info.joypleLoadingDialog.mContext != activity) {
                        info = new JoypleLoadingInfo(activity);
                        mJoypleLoadings.put(activity.getLocalClassName(), info);
                    }
                    info.showProgress();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideProgress(Activity activity) {
        if(activity == null){
            return;
        }

        // Not gated by the flags: when showing was disabled no entry exists, so this only logs.
        activity.runOnUiThread(() -> {
            JoypleLoadingInfo info = mJoypleLoadings.get(activity.getLocalClassName());
            if(info == null) {
                JoypleLogger.d( TAG + " Error not find Activity : " + activity.getLocalClassName());
                return;
            }

            info.hideProgress();

            // Removes the entry once balanced, so a later show creates a new dialog and counter.
            if(info.isDelete()){
                mJoypleLoadings.remove(activity.getLocalClassName());
            }
        });
    }

    public void clear() {
        JoypleLogger.d( TAG + " clear all loading dialogs");
        // Runs on the calling thread, not through runOnUiThread.
        for (JoypleLoadingInfo loadingInfo : mJoypleLoadings.values()) {
            if (loadingInfo != null) {
                // Forcing the count to 1 lets the single hide call reach 0 and dismiss, whatever
                // the real count was.
                loadingInfo.loadingCnt = 1;
                loadingInfo.hideProgress();
            }
        }
        mJoypleLoadings.clear();
    }

    public boolean isLoading(Activity activity) {
        // activity must not be null here, unlike in show and hide; a class with no entry reports
        // false.
        JoypleLoadingInfo info = mJoypleLoadings.get(activity.getLocalClassName());
        if (info == null) {
            return false;
        }
        return info.isShowing();
    }

    public void setRunJoypleUI(boolean mbRunJoypleUI) {
        this.mbRunJoypleUI = mbRunJoypleUI;
    }
}
