package com.galvano.platform.common.notice.maintenance;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.JoypleUtil;

/**
 * The game's maintenance notice: fetched from the system server ({sys}/integrate/maintenance/info,
 * the "result" object holding "joyple_check" and "info"), kept, and shown as a dialog. The
 * config's "service_maintenance_notice" tells whether the login checks it (1) or not.
 */
public class MaintenanceManager {

    private static final String TAG = JoypleUtil.GetClassTagName(MaintenanceManager.class);
    private static final int NOTICE_ACTIVE = 1;

    private MaintenanceInfo mMaintenanceInfo;
    private int mMaintenanceNoticeState = 2;

    private static final class Holder {
        private static final MaintenanceManager instance = new MaintenanceManager();
    }

    public static MaintenanceManager GetInstance() {
        return Holder.instance;
    }

    public void setMaintenanceNoticeState(int state) {
        mMaintenanceNoticeState = state;
    }

    public boolean isMaintenanceNoticeActive() {
        return mMaintenanceNoticeState == NOTICE_ACTIVE;
    }

    public MaintenanceInfo getMaintenanceInfo() {
        return mMaintenanceInfo;
    }

    public void requestMaintenanceInfo(final IJoypleResultCallback<MaintenanceInfo> callback) {
        JoypleGameInfoManager gameInfo = JoypleGameInfoManager.GetInstance();
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getCommonServerUrl() + "/integrate/maintenance/info")
                .method(HttpMethod.GET)
                .addParameter("gcode", gameInfo.getGameCode())
                .addParameter("market", gameInfo.getMarket().getMarketCode(false))
                .addParameter("lan", gameInfo.getJoypleLanguage())
                .build();
        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestMaintenanceInfo", result -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }
            mMaintenanceInfo = new MaintenanceInfo(result.getContent());
            callback.onResult(JoypleResult.GetSuccessResult(mMaintenanceInfo));
        }));
    }

    /**
     * Whether an emergency maintenance is on, from the kept notice: if so, the notice is shown and
     * the callback gets true once the user closes it.
     */
    public void checkEmergencyMaintenance(final Activity activity, final IJoypleResultCallback<Boolean> callback) {
        MaintenanceInfo info = mMaintenanceInfo;
        if (info == null || info.getMaintenanceType() != MaintenanceType.EMERGENCY) {
            callback.onResult(JoypleResult.GetSuccessResult(false));
            return;
        }
        showMaintenanceInfoDialog(activity, result -> callback.onResult(JoypleResult.GetSuccessResult(true)));
    }

    /**
     * Whether the game is under maintenance for this user now: a maintenance of any type whose
     * period holds the current time and that does not let the user through. If so, the notice is
     * shown and the callback gets true once the user closes it.
     */
    public void checkJoypleMaintenance(final Activity activity, final String userKey, final IJoypleResultCallback<Boolean> callback) {
        requestMaintenanceInfo(result -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }
            MaintenanceInfo info = result.getContent();
            long now = System.currentTimeMillis() / 1000;
            boolean underMaintenance = info.getMaintenanceType() != null
                    && info.getMaintenanceType() != MaintenanceType.NONE
                    && info.getStartDate() <= now && now <= info.getEndDate()
                    && !info.isBypassUser(userKey);
            if (!underMaintenance) {
                callback.onResult(JoypleResult.GetSuccessResult(false));
                return;
            }
            showMaintenanceInfoDialog(activity, closed -> callback.onResult(JoypleResult.GetSuccessResult(true)));
        });
    }

    /** Shows the kept notice; the callback fires when the user closes it. */
    public void showMaintenanceInfoDialog(final Activity activity, final IJoypleResultCallback<Void> callback) {
        final MaintenanceInfo info = mMaintenanceInfo;
        if (info == null) {
            callback.onResult(JoypleResult.GetFailResult(-500, "No maintenance info; request it first"));
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(info.getTitle())
                .setMessage(info.getContent())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onResult(JoypleResult.GetSuccessResult()))
                .show());
    }
}
