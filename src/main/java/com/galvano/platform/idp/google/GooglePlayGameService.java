/*
 * Wraps Google Play Games sign-in, achievements, leaderboards and the video capture overlay behind
 * result callbacks. init creates the sign-in client that every sign-in path uses. logIn first
 * tries the silent check in autoLogin, falls back to interactive signIn, then requests a server
 * auth code for the configured web client ID. A successful code request stores the code and sets
 * mbIsSignedIn, and each achievement, leaderboard and recording method checks that flag before
 * reaching the Play Games clients. Screens are launched through ActivityResultHelper, and their
 * activity result codes are mapped onto negative error codes.
 */
package com.galvano.platform.idp.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.ActivityResultHelper;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.idp.IIdpAuthInfo;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Sign-in state lives in instance fields, so the same instance must be used for login and for the
 * later game-service calls, or they will see a signed-out flag.
 */
public class GooglePlayGameService {

    private final static String TAG = JoypleUtil.GetClassTagName(GooglePlayGameService.class);
    /**
     * Request codes passed to ActivityResultHelper.startActivityForResult so the results of the
     * different Play Games screens can be told apart.
     */
    private final static int REQUEST_CODE_GOOGLE_PLAYGAME_ID_TOKEN = 9002;
    private final static int REQUEST_CODE_GOOGLE_PLAYGAME_ACHIEVEMENT = 9003;
    private final static int REQUEST_CODE_GOOGLE_PLAYGAME_LEADERBOARD = 9004;
    private final static int REQUEST_CODE_GOOGLE_PLAYGAME_RECORDING = 9005;

    /**
     * Null until init runs; logIn, autoLogin, requestLoginStateByPGS, requestServerAuthCode and
     * isSignedIn dereference it, so init must be called first.
     */
    private GamesSignInClient mPlayGameSignInClient;
    /**
     * Server auth code from the last successful requestServerSideAccess; init clears it, and
     * getIdToken and reqeustServerAuthCode hand it out.
     */
    private String mServerAuthCode;
    /**
     * Set true only by a successful server code request or by isSignedIn confirming
     * authentication; it gates every achievement, leaderboard and recording call.
     */
    private boolean mbIsSignedIn = false;

    public GooglePlayGameService()
    {
    }

    /**
     * A second init keeps the existing client but still clears the stored server code, so
     * getIdToken returns nothing useful until the next successful login.
     */
    public void init(final Activity activity)
    {
        if(mPlayGameSignInClient == null)
            mPlayGameSignInClient = PlayGames.getGamesSignInClient(activity);

        mServerAuthCode = "";
    }
    
    
    /**
     * Reports success only after a server auth code has been stored. Failures map to -535 (silent
     * check, seen only inside), -534 (interactive sign-in), -533 (missing web client config) or
     * -536 (code request).
     */
    public void logIn(final Activity activity, final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "Google Eap 인증 시작");
        
        // The silent check runs first so a player who is already authenticated never sees the
        // sign-in UI.
        autoLogin(activity, new IJoypleResultCallback<Void>()
        {
            @Override
            public void onResult(JoypleResult<Void> result)
            {
                //자동 로그인 성공인 경우 
                if(result.isSuccess())
                {
                    // A fresh server code is requested even on silent success, because the code
                    // and mbIsSignedIn are only set in requestServerAuthCode.
                    requestServerAuthCode(callback);
                }
                else
                {
                    mPlayGameSignInClient.signIn()
                            .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                                @Override
                                public void onComplete(Task<AuthenticationResult> task) {
                                    // The && short-circuit keeps getResult from being called on a
                                    // failed task, where Task.getResult throws instead of
                                    // returning.
                                    boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());

                                    if(!isAuthenticated)
                                    {
                                        JoypleLogger.d(TAG + "Google Eap 인증 실패");
                                        callback.onResult(JoypleResult.GetFailResult(-534, "Google Play Game EAP Auth Failed!!"));
                                    }
                                    else
                                    {
                                        requestServerAuthCode(callback);
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    JoypleLogger.d(TAG + "Google Eap 인증 호출 실패 (Exception) : " + e.getMessage());
                                    e.printStackTrace();
                                }
                            });
                }
            }
        });
    }

    /**
     * Unlike autoLogin, this always reports success and carries the authenticated state as a
     * Boolean; a failed check yields success(false). mbIsSignedIn is left unchanged.
     */
    public void requestLoginStateByPGS(final Activity activity, final IJoypleResultCallback<Boolean> callback)
    {
        mPlayGameSignInClient.isAuthenticated()
                .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> task) {
                        boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
                        callback.onResult(JoypleResult.GetSuccessResult(isAuthenticated));
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        JoypleLogger.d(TAG + "Google Eap 인증 상태 호출 실패(Exception) : " + e.getMessage());
                    }
                });
    }

    /**
     * Silent authentication check only: -535 when the task fails or the player is not
     * authenticated. It does not set mbIsSignedIn, which waits for the server code.
     */
    public void autoLogin(final Activity activity, final IJoypleResultCallback<Void> callback)
    {
        mPlayGameSignInClient.isAuthenticated()
                .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> task) {
                        boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
                        if(!isAuthenticated)
                        {
                            JoypleLogger.d(TAG + "Google Eap 자동 인증 실패");
                            callback.onResult(JoypleResult.GetFailResult(-535, "Google Play Game EAP Auto Auth Failed!!"));
                        }
                        else
                        {
                            JoypleLogger.d(TAG + "Google Eap 자동 인증 성공");
                            callback.onResult(JoypleResult.GetSuccessResult());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        JoypleLogger.d(TAG + "Google Eap 자동 호출 실패(Exception) : " + e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Reads the Google provider entry from the game info manager and uses its provider ID as the
     * web client ID for server-side access. A missing entry and an empty ID both fail with -533
     * before any Play Games call.
     */
    private void requestServerAuthCode(final IJoypleResultCallback<Void> callback)
    {
        IIdpAuthInfo idpAuthInfo = JoypleGameInfoManager.GetInstance().getAuthProvider(AuthType.GOOGLE);
        if(idpAuthInfo == null) {
            callback.onResult(JoypleResult.GetFailResult(-533,"Google authorization setting error."));
            return;
        }

        String webClientId = idpAuthInfo.getAuthProviderId();
        if(TextUtils.isEmpty(webClientId)){
            callback.onResult(JoypleResult.GetFailResult(-533,"Google authorization setting error.(webClientId is null)"));
            return;
        }

        // The false argument asks for no refresh token. On success the task result is the one-time
        // auth code that a backend exchanges for tokens.
        mPlayGameSignInClient.requestServerSideAccess(webClientId, false)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        boolean bSuccess = task.isSuccessful();

                        if(!bSuccess)
                        {
                            callback.onResult(JoypleResult.GetFailResult(-536,"requestServerSideAccess Failed"));
                        }
                        else
                        {
                            // The flag and the code are set before the callback runs, so callback
                            // code can already call getIdToken or the game-service methods.
                            mbIsSignedIn = true;
                            mServerAuthCode = task.getResult();
                            JoypleLogger.d(TAG + "Test serverCode received");
                            callback.onResult(JoypleResult.GetSuccessResult());
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        JoypleLogger.d(TAG + "Google Eap requestServerSideAccess 호출 실패(Exception) : " + e.getMessage());
                        e.printStackTrace();
                    }
                });
    }
    

    /**
     * Only reports success when a callback is given; null is accepted, which is how the 10001
     * branches below call it.
     */
    public void logOut(IJoypleResultCallback<Void> callback)
    {
        if(callback != null)
            callback.onResult(JoypleResult.GetSuccessResult());
    }
    

    /**
     * Returns -537 without touching Play Games when not signed in; otherwise it opens the
     * achievements screen and reports how it closed.
     */
    public void showAchievements(final Activity activity, final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "showAchievements()");
        
        if( !mbIsSignedIn)
        {
            callback.onResult(JoypleResult.GetFailResult(-537, "NOT_SIGNED_IN_GOOGLE_PLAY_GAME_SERVICE"));
            return;
        }

        PlayGames.getAchievementsClient(activity)
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        ActivityResultHelper.startActivityForResult(activity, REQUEST_CODE_GOOGLE_PLAYGAME_ACHIEVEMENT, intent, new ActivityResultHelper.ActivityResultListener()
                        {
                            @Override
                            public void onActivityResult(int resultCode, Intent data)
                            {
                                // Result mapping: RESULT_OK gives success, RESULT_CANCELED gives
                                // -501, 10001 gives -520 after logOut(null), and anything else
                                // gives -538. Here the message keeps the numeric code even for a
                                // cancel, unlike the leaderboard and recording versions.
                                if (resultCode == Activity.RESULT_OK) {
                                    callback.onResult(JoypleResult.GetSuccessResult());
                                }
                                else
                                {
                                    int jResultCode = -538;
                                    String resultMsg = "Google Play Game showAchievements Error (" + resultCode + ")";

                                    if(resultCode == Activity.RESULT_CANCELED)
                                    {
                                        jResultCode = -501;
                                    }

                                    if(resultCode == 10001)
                                    {
                                        jResultCode = -520;
                                        logOut(null);
                                    }
                                    
                                    callback.onResult(JoypleResult.GetFailResult(jResultCode, resultMsg));
                                }
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e)
                    {
                        JoypleLogger.d(TAG + "Failed : " + e.getMessage());
                        // A failure to build the screen intent is reported as -538 with the
                        // exception message.
                        callback.onResult(JoypleResult.GetFailResult(-538, e.getMessage()));
                    }
                });
    }
    

    /**
     * pValue is a percentage: setAchievementValue divides it by 100, and values of 100 or more
     * unlock a standard achievement. Achievements are loaded first so the target's type and total
     * steps are known.
     */
    public void reportProgress(final Activity activity, final String achId, final double pValue, final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "reportProgress() achId = %s, pValue = %.2f", achId, pValue);

        if( !mbIsSignedIn)
        {
            callback.onResult(JoypleResult.GetFailResult(-537, "NOT_SIGNED_IN_GOOGLE_PLAY_GAME_SERVICE"));
            return;
        }
        
        final AchievementsClient mAchievementsClient = PlayGames.getAchievementsClient(activity);
        // load(false) lets the client answer from cached data instead of forcing a network reload.
        mAchievementsClient.load(false).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>()
        {
            @Override
            public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                // Keyed by achievement ID, so setAchievementValue can look the target up in one
                // step; a repeated ID keeps the last entry.
                Map<String, Achievement> mAchievementMap = new HashMap<>();
                for (Achievement achievement : achievementBufferAnnotatedData.get()) {
                    mAchievementMap.put(achievement.getAchievementId(), achievement);
                }
                boolean result = setAchievementValue(activity, achId, pValue, mAchievementMap);
                // The Achievement objects in the map come from this buffer, so it is released only
                // after setAchievementValue has finished reading them.
                achievementBufferAnnotatedData.get().release();
                // False covers an ID missing from the loaded list, a standard achievement below
                // 100 percent, and an exception inside setAchievementValue; each becomes -538.
                if(result)
                    callback.onResult(JoypleResult.GetSuccessResult());
                else
                    callback.onResult(JoypleResult.GetFailResult(-538, "reportProgress error"));
            }
        }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e) {
                JoypleLogger.d(TAG + " Failed : " + e.getMessage());
                callback.onResult(JoypleResult.GetFailResult(-538, e.getMessage()));
            }
        });
    }
    

    /**
     * A null or empty ID opens the list of all leaderboards; any other value opens that single
     * board. The result mapping matches showAchievements, except that a cancel carries the message
     * "User canceled".
     */
    public void showLeaderBoardById(final Activity activity, String leaderBoardId, final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "showLeaderBoardById()  leaderboard ID : %s", leaderBoardId);

        if( !mbIsSignedIn)
        {
            callback.onResult(JoypleResult.GetFailResult(-537, "NOT_SIGNED_IN_GOOGLE_PLAY_GAME_SERVICE"));
            return;
        }

        Task<Intent> intentTask;

        if(TextUtils.isEmpty(leaderBoardId))
            intentTask = PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent();
        else
            intentTask = PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderBoardId);

        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent)
            {
                ActivityResultHelper.startActivityForResult(activity, REQUEST_CODE_GOOGLE_PLAYGAME_LEADERBOARD, intent, new ActivityResultHelper.ActivityResultListener()
                {
                    @Override
                    public void onActivityResult(int resultCode, Intent data)
                    {
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onResult(JoypleResult.GetSuccessResult());
                        }
                        else
                        {
                            int jResultCode = -538;
                            String resultMsg = "Google Play Game showLeaderBoardById Error (" + resultCode + ")";

                            if(resultCode == Activity.RESULT_CANCELED)
                            {
                                jResultCode = -501;
                                resultMsg = "User canceled";
                            }

                            if(resultCode == 10001)
                            {
                                jResultCode = -520;
                                logOut(null);
                            }

                            callback.onResult(JoypleResult.GetFailResult(jResultCode, resultMsg));                            
                        }
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e)
            {
                JoypleLogger.d(TAG + " Failed : " + e.getMessage());
                callback.onResult(JoypleResult.GetFailResult(-538, e.getMessage()));
            }
        });
    }
    

    /**
     * Fire-and-forget: there is no callback, so a signed-out state is only logged and the caller
     * gets no result for the submission.
     */
    public void submitScore(final Activity activity, final long score, final String leaderBoardId)
    {
        JoypleLogger.d(TAG + "submitScore()  score : %d, leaderBoardID : %s", score, leaderBoardId);
        
        if(!mbIsSignedIn)
        {
            JoypleLogger.e(TAG + "submitScore() :  NOT SIGNED IN GOOGLE PLAY GAME SERVICE");
            return;
        }

        PlayGames.getLeaderboardsClient(activity)
                .submitScore(leaderBoardId, score);
    }
    

    /**
     * Opens the capture overlay intent from the videos client and maps its activity result the
     * same way as the leaderboard screen.
     */
    public void videoRecording(final Activity activity, final IJoypleResultCallback<Void> callback)
    {
        JoypleLogger.d(TAG + "videoRecording()");
        if(!mbIsSignedIn)
        {
            callback.onResult(JoypleResult.GetFailResult(-537, "NOT_SIGNED_IN_GOOGLE_PLAY_GAME_SERVICE_SERVICE"));
            return;
        }

        PlayGames
                .getVideosClient(activity)
                .getCaptureOverlayIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent)
                    {
                        ActivityResultHelper.startActivityForResult(activity, REQUEST_CODE_GOOGLE_PLAYGAME_RECORDING, intent, new ActivityResultHelper.ActivityResultListener()
                        {
                            @Override
                            public void onActivityResult(int resultCode, Intent data)
                            {
                                if (resultCode == Activity.RESULT_OK) {
                                    callback.onResult(JoypleResult.GetSuccessResult());
                                }
                                else
                                {
                                    int jResultCode = -538;
                                    String resultMsg = "Google Play Game showAchievements Error (" + resultCode + ")";

                                    if(resultCode == Activity.RESULT_CANCELED)
                                    {
                                        jResultCode = -501;
                                        resultMsg = "User canceled";
                                    }

                                    if(resultCode == 10001)
                                    {
                                        jResultCode = -520;
                                        logOut(null);
                                    }
                                    callback.onResult(JoypleResult.GetFailResult(jResultCode, resultMsg));
                                }
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e)
            {
                JoypleLogger.d(TAG + " Failed : " + e.getMessage());
                callback.onResult(JoypleResult.GetFailResult(-538, e.getMessage()));
            }
        });
    }

    /**
     * Converts a percentage into a Play Games call for one achievement from the preloaded map and
     * returns whether a call was issued. Incremental achievements get an absolute step count,
     * while standard ones unlock only at 100 percent or more.
     */
    private boolean setAchievementValue(final Activity activity, final String achievementId, final double progress, Map<String, Achievement> mAchievementMap)
    {
        JoypleLogger.d(TAG + "Achievement id = %s, progress = %.2f", achievementId, progress);

        if( !mbIsSignedIn)
        {
            JoypleLogger.e(TAG + "setAchievementValue() :  NOT SIGNED IN GOOGLE PLAY GAME SERVICE");
            return false;
        }

       Achievement achievement = mAchievementMap.get(achievementId);

       if(achievement != null)
       {
           JoypleLogger.d(TAG + "Achievement state " + achievement.getState());

           try {
               if (achievement.getType() == Achievement.TYPE_INCREMENTAL)
               {
                   // curSteps is only logged; the new value is computed from the percentage alone,
                   // not added to the current steps.
                   final int curSteps = achievement.getCurrentSteps();
                   final int totalSteps = achievement.getTotalSteps();

                   // Example: progress 50 with totalSteps 10 gives 5.0 steps; progress 97 gives
                   // 9.7.
                   double progressVal = (progress / 100.0) * (double) totalSteps;

                   try {
                       int result = (int) Math.round(progressVal);

                       // below 100 percent the achievement must not be completed
                       if(progress < 100)
                       {
                           // Example: 97 percent of 10 steps rounds to 10, which equals
                           // totalSteps, so it drops to 9 and the achievement stays locked. At
                           // exactly 100 percent no decrement happens, and 10 steps completes it.
                           if(totalSteps == result)
                           {
                               JoypleLogger.d(TAG + "Achievement progress = %.2f, totalSteps = %d, result = %d", progress, totalSteps, result);
                               result--;
                           }
                       }

                       JoypleLogger.d(TAG + "Achievement curSteps = %d, totalSteps = %d, result = %d", curSteps, totalSteps, result);
                       // setSteps sets an absolute step count rather than adding to it, so
                       // reporting a lower percentage than before does not add progress.
                       PlayGames.getAchievementsClient(activity).setSteps(achievementId, result);

                       return true;
                   }
                   catch (Exception e)
                   {
                   }
               }
               else
               {
                   // Standard achievements have no partial progress; anything below 100 returns
                   // false, which reportProgress turns into -538.
                   if (progress >= 100)
                   {
                       JoypleLogger.d(TAG + "progress " + progress + "interpreted as UNLOCK");
                       PlayGames.getAchievementsClient(activity).unlock(achievementId);
                       return true;
                   } else
                   {
                       JoypleLogger.d(TAG + "Progress " + progress + "not enough to unlock");
                       return false;
                   }
               }
           }
           catch (Exception e)
           {
           }
       }

        // Reached when the ID is not among the loaded achievements or when an exception was caught
        // above.
        return false;
    }

    /**
     * Uses the cached flag when it is already true. Otherwise it blocks the calling thread until
     * the authentication task's listener counts the latch down. The flag is then overwritten with
     * the fresh answer, true or false.
     */
    public boolean isSignedIn()
    {
        if(mbIsSignedIn)
            return true;
        
        final CountDownLatch latch = new CountDownLatch(1);
        
        mPlayGameSignInClient.isAuthenticated()
                .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> task) {
                        // This path can set the flag without a server code, so game-service calls
                        // become allowed while the stored code stays as init left it.
                        mbIsSignedIn = (task.isSuccessful() && task.getResult().isAuthenticated());
                        latch.countDown();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e)
                    {
                        mbIsSignedIn = false;
                        latch.countDown();
                    }
                });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt status and returns whatever the flag holds at that moment,
            // which may not reflect the pending check.
            Thread.currentThread().interrupt();
        }
        
        return mbIsSignedIn;
    }

    /**
     * Always returns an empty string; no player ID is exposed through this service.
     */
    public String getUserId()
    {
        //DO NOT OFFER
        return "";
    }

    /**
     * Despite the name, this returns the server auth code stored by the last successful login, not
     * an ID token.
     */
    public String getIdToken()
    {
        return mServerAuthCode;
    }

    /**
     * Runs the full logIn flow, including the interactive fallback, and hands back the freshly
     * stored server code. A failure forwards logIn's error code and message unchanged.
     */
    public void reqeustServerAuthCode(final Activity activity, final IJoypleResultCallback<String> callback)
    {
        logIn(activity, new IJoypleResultCallback<Void>() {
            @Override
            public void onResult(JoypleResult<Void> result) {
                if(!result.isSuccess())
                {
                    callback.onResult(JoypleResult.GetFailResult(result.getErrorCode(), result.getErrorMessage()));
                }
                else
                {
                    callback.onResult(JoypleResult.GetSuccessResult(mServerAuthCode));
                }
            }
        });
    }
}
