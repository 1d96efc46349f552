/*
 * Routes the Google helper calls to one Google sign-in service and one Play Games service, chosen
 * by the auth type argument. init must run first and succeed. It checks that the Google library is
 * present and, unless on Google PC, that Play Services is available. It then creates both services
 * once. Before that, getters return an empty string and the other delegating methods do nothing,
 * so their callbacks get no result; requestLoginStateByPGS is the exception and reports false.
 */
package com.galvano.platform.idp.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.galvano.platform.Joyple;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.idp.google.EGoogeAuthType;
import com.galvano.platform.common.idp.google.IGoogleHelper;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.ApplicationUtils;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.googlepc.GoogleInputGroup;

import java.util.List;

public class GoogleImpl implements IGoogleHelper{

    private static String TAG = JoypleUtil.GetClassTagName(GoogleImpl.class);
    /**
     * Request code passed to getErrorDialog so that the recovery activity the dialog may start can
     * be told apart in activity results.
     */
    private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 3001;
    private GooglePlayGameService mGooglePlayGameService;
    private GoogleSignService mGoogleSignService;

    @Override
    public void init(final Activity activity, boolean isIgnorePlayService, final IJoypleResultCallback<Void> callback) {
        // Fails fast with -500 when the Google library is absent, before any Play Services class
        // is touched.
        if(!ApplicationUtils.existsGoogleLib()){
            callback.onResult(JoypleResult.GetFailResult(-500, "Not Find Google library..."));
            return;
        }
        // On Google PC the Play Services availability check is skipped entirely, and init goes
        // straight to creating the services.
        if(!Joyple.GooglePC.IsGooglePC(activity)){
            final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            final int result = googleAPI.isGooglePlayServicesAvailable(activity);
            // A non-zero result means Play Services is unusable on this device. Every branch below
            // reports failure and returns without creating either service.
            if(result != 0){
                if(googleAPI.isUserResolvableError(result)){
                    // When the caller asked to ignore Play Services problems, a resolvable problem
                    // is reported as failure at once instead of prompting the user.
                    if(isIgnorePlayService){
                        callback.onResult(JoypleResult.GetFailResult(-500, "Ignore Google Update"));
                        return;
                    }

                    // The error dialog is built and shown on the UI thread. init returns right
                    // away, and the callback fires later from the dialog.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * 구글플레이 서비스 앱을 업데이트 해야합니다.(PlayServicesUpdateCancel) 팝업에 대한 대응.
                             */
                            final Dialog dialog = googleAPI.getErrorDialog(activity, result, REQUEST_CODE_RECOVER_PLAY_SERVICES);
                            // Failure is reported on dismissal whatever the user did in the
                            // dialog, so even after an update init has to be called again to
                            // succeed.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    JoypleLogger.d(TAG + "isGooglePlayServicesAvailable false ");
                                    callback.onResult(JoypleResult.GetFailResult(-500, "Google Play Services must be installed"));
                                }
                            });
                            dialog.show();
                        }
                    });
                }else {
                    // An unresolvable error shows a toast and reports failure immediately, with no
                    // dialog.
                    Toast.makeText(activity, "This device does not support Google Play services.", Toast.LENGTH_LONG).show();
                    callback.onResult(JoypleResult.GetFailResult(-500, "This device does not support Google Play services."));
                }
                return;
            }
        }

        // Services are created only once and then kept. A repeated init only re-runs the library
        // and availability checks before reporting success.
        if(mGoogleSignService == null) {
            mGoogleSignService = new GoogleSignService();
            mGoogleSignService.init();
        }

        if(mGooglePlayGameService == null) {
            mGooglePlayGameService = new GooglePlayGameService();
            mGooglePlayGameService.init(activity);
        }

        callback.onResult(JoypleResult.GetSuccessResult());

    }


    @Override
    public void goolgeLogIn(Activity activity, EGoogeAuthType type, IJoypleResultCallback<Void> callback) {
        // The two type checks run independently, not as else-if. When the matching service was
        // never created, nothing runs and the callback is never invoked.
        if(type == EGoogeAuthType.GOOGLE) {
            if(mGoogleSignService != null) {
                mGoogleSignService.logIn(activity, callback);
            }
        }if(type == EGoogeAuthType.PLAY_GAME) {
            if(mGooglePlayGameService != null) {
                mGooglePlayGameService.logIn(activity, callback);
            }
        }
    }


    @Override
    public void googleAutoLogin(Activity activity, EGoogeAuthType type, IJoypleResultCallback<Void> callback) {
        if(type == EGoogeAuthType.GOOGLE) {
            if(mGoogleSignService != null) {
                mGoogleSignService.autoLogin(activity, callback);
            }
        }
        if(type == EGoogeAuthType.PLAY_GAME) {
            if(mGooglePlayGameService != null) {
                mGooglePlayGameService.autoLogin(activity, callback);
            }
        }
    }


    @Override
    public void googleLogOut(EGoogeAuthType type, IJoypleResultCallback<Void> callback) {
        // The sign-in logout takes no callback, so success is reported here right after it. The
        // Play Games logout reports through the callback it is given.
        if(type == EGoogeAuthType.GOOGLE) {
            if(mGoogleSignService != null) {
                mGoogleSignService.logOut();
                callback.onResult(JoypleResult.GetSuccessResult());
            }
        }
        if(type == EGoogeAuthType.PLAY_GAME) {
            if(mGooglePlayGameService != null) {
                mGooglePlayGameService.logOut(callback);
            }
        }
    }

    @Override
    public void expires() {
        // Logs out of both services regardless of type, and passes a null callback to the Play
        // Games logout.
        if(mGoogleSignService != null) {
            mGoogleSignService.logOut();
        }
        if(mGooglePlayGameService != null) {
            mGooglePlayGameService.logOut(null);
        }
    }

    @Override
    public String getUserId(EGoogeAuthType type) {
        // Any type other than GOOGLE is served by the Play Games service. An empty string comes
        // back when the matching service does not exist.
        if(type == EGoogeAuthType.GOOGLE) {
            if(mGoogleSignService != null) {
                return mGoogleSignService.getUserId();
            }
        }else{
            if(mGooglePlayGameService != null) {
                return mGooglePlayGameService.getUserId();
            }
        }
        return "";
    }

    @Override
    public String getIdToken(EGoogeAuthType type) {
        if(type == EGoogeAuthType.GOOGLE) {
            if(mGoogleSignService != null) {
                return mGoogleSignService.getIdToken();
            }
        }else{
            if(mGooglePlayGameService != null) {
                return mGooglePlayGameService.getIdToken();
            }
        }
        return "";
    }


    @Override
    public void reqeustServerAuthCode(Activity activity,  IJoypleResultCallback<String> callback) {
        // The server auth code is requested only through Play Games. Without that service the
        // callback gets no result.
        if(mGooglePlayGameService != null) {
            mGooglePlayGameService.reqeustServerAuthCode(activity,  callback);
        }
    }

    @Override
    public boolean isPlayGmaeLoginIn() {
        if(mGooglePlayGameService != null) {
            return mGooglePlayGameService.isSignedIn();
        }
        return false;
    }

    @Override
    public void showAchievements(Activity activity, IJoypleResultCallback<Void> callback){
        if(mGooglePlayGameService != null) {
            mGooglePlayGameService.showAchievements(activity, callback);
        }
    }

    @Override
    public void reportProgress(Activity activity, String achievementsID, double progress, IJoypleResultCallback<Void> callback){
        if(mGooglePlayGameService != null) {
            mGooglePlayGameService.reportProgress(activity, achievementsID, progress, callback);
        }
    }

    @Override
    public void showLeaderBoardById(Activity activity, String leaderboardId, IJoypleResultCallback<Void> callback) {
        if(mGooglePlayGameService != null) {
            mGooglePlayGameService.showLeaderBoardById(activity, leaderboardId, callback);
        }
    }

    @Override
    public void submitScore(Activity activity, long score, String leaderboardId) {
        if(mGooglePlayGameService != null) {
            mGooglePlayGameService.submitScore(activity, score, leaderboardId);
        }
    }


    @Override
    public void videoRecording(Activity activity, IJoypleResultCallback<Void> callback) {
        if(mGooglePlayGameService != null) {
            mGooglePlayGameService.videoRecording(activity, callback);
        }
    }


    @Override
    public void setInputKeyMapping(Activity activity, List<GoogleInputGroup> inputGroups) {
        try {
            // Probes for the input mapping library by name before touching GoogleInputMapManager,
            // which references that library's classes directly. When the library is missing, the
            // ClassNotFoundException is only logged and no mapping is set.
            Class.forName( "com.google.android.libraries.play.games.inputmapping.InputMappingProvider");
            GoogleInputMapManager.GetInstance().setInputKeyMapping(activity, inputGroups);

        } catch (ClassNotFoundException e) {
            JoypleLogger.d(TAG + "not found inputmapping-0.0.1.aar");
        }
    }

    @Override
    public void requestLoginStateByPGS(Activity activity, IJoypleResultCallback<Boolean> callback) {
        // The field is read once into a local, so the null check and the call use the same
        // instance. A missing service is reported as a success carrying false rather than as a
        // failure.
        GooglePlayGameService googlePlayGameService = mGooglePlayGameService;
        if(googlePlayGameService == null) {
            callback.onResult( JoypleResult.GetSuccessResult(false));
        }else{
            googlePlayGameService.requestLoginStateByPGS(activity, callback);
        }
    }

    @Override
    public int getVersion() {
        return 2;
    }
}
