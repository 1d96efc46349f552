/*
 * Drives the SDK's push, local-push, referral and invited-count calls as a game would, under
 * Robolectric. Each call goes through await, which hands the call a callback and runs the main
 * looper until that callback fills a one-slot box, or until fifteen seconds pass. Each test first
 * signs in through UserPluginTest.startSignedIn with a device id of its own. The referral test
 * switches between two device ids, and sCode carries the first user's code into the second user's
 * session. Notifications and alarms are checked through Robolectric's shadows of the current Unity
 * activity's system services.
 */
package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.galvano.platform.Joyple;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.message.fcm.JoypleFcmService;
import com.galvano.platform.message.model.PushSettingInfo;
import com.galvano.platform.message.model.PushStatus;
import com.galvano.platform.message.model.PushStatusInfo;
import com.galvano.platform.message.model.PushType;
import com.galvano.platform.referral.model.CreditHistory;
import com.galvano.platform.referral.model.CreditInfo;
import com.galvano.platform.referral.model.FriendsInfo;
import com.galvano.platform.referral.model.PaycoPointInfo;
import com.galvano.platform.referral.model.ReferralUserInfo;
import com.galvano.platform.referral.model.RegisterCodeInfo;
import com.galvano.platform.referral.model.PaycoUserInfo;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * The facade groups that no plug-in calls, as a native game calls them: Joyple.Message (server
 * push, local push, the FCM service), Joyple.Referral and Joyple.User.RequestInvitedUserCount,
 * after init and a guest sign-in against the stand-in server. The tests run in order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FacadeServicesTest {

    /**
     * The referral code that the first user gets from RequestCode. It is kept static so the
     * friend's session, signed in later in the same test, can register that exact value.
     */
    private static String sCode;

    /** Makes one facade call and runs the main looper until its callback has the result. */
    static <T> JoypleResult<T> await(Consumer<IJoypleResultCallback<T>> call) throws Exception {
        // The result goes into this array because the lambda may only capture effectively final
        // locals. A null slot means no result has arrived yet.
        Object[] box = new Object[1];
        // The callback may run synchronously inside accept or later from a task posted to the main
        // looper. Either way, it writes into box[0].
        call.accept(result -> box[0] = result);
        // The loop polls every 20 ms for up to 15 000 ms. A result that arrived during accept
        // skips the loop entirely. A callback that never fires falls through to the assertion
        // below.
        for (long end = System.currentTimeMillis() + 15000; box[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Robolectric's main looper runs posted tasks only when idled, so without this a
            // callback posted to the main thread would never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the deadline passed with the slot still empty, the calling test fails here with "no
        // result".
        assertNotNull("no result", box[0]);
        // The cast is unchecked because the box is an Object array. The type comes from the
        // caller, as in FacadeServicesTest.<PushStatus>await(...).
        @SuppressWarnings("unchecked") JoypleResult<T> result = (JoypleResult<T>) box[0];
        return result;
    }

    /**
     * Returns every notification that the shadow NotificationManager of the current Unity activity
     * has recorded. Callers compare the count before and after an event, so notifications left by
     * earlier steps do not matter.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Takes one user through the push flow in a fixed order: a token arrives, the next profile
     * request registers it, consent changes, a custom push key is set, and finally an incoming
     * message is posted.
     */
    @Test
    public void a_pushTokenStatusAndMessages() throws Exception {
        // Before sign-in there is no user key to ask for.
        assertEquals(-540, FacadeServicesTest.<PushStatus>await(cb -> Joyple.Message.RequestPushStatus(cb)).getErrorCode());
        UserPluginTest.startSignedIn("3e5a7f10c2d40001");
        Activity game = UnityPlayer.currentActivity;
        // The signed-in user's key. It serves as the push server's user for the calls below, until
        // SetPushUserKey replaces it.
        String userKey = Profile.INSTANCE.getLoginUserKey();

        // FCM hands the SDK's service a new token; the next profile request registers it with the push server.
        assertNull(Joyple.Message.GetRegistrationID());
        // Builds the SDK's FCM service as the system would and calls onNewToken directly. The idle
        // that follows runs any work the call posted before the token is read back.
        Robolectric.buildService(JoypleFcmService.class).create().get().onNewToken("fcm-token-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fcm-token-1", Joyple.Message.GetRegistrationID().getRegistrationID());
        UserPlugin.RequestProfile("profile");
        UserPluginTest.reply("profile", 1);
        // The profile's reply comes first; the token's registration is sent after it (until then the push server refuses the key).
        JoypleResult<PushStatus> registered;
        // Repeats the status request every 100 ms for up to 15 s until one attempt succeeds. Each
        // attempt is a full await, so a failed reply only means the token's registration has not
        // landed yet.
        for (long end = System.currentTimeMillis() + 15000; !(registered = FacadeServicesTest.<PushStatus>await(cb -> Joyple.Message.RequestPushStatus(cb))).isSuccess()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        // The last attempt is the one asserted, so a timeout shows up here as a failed or
        // non-active status.
        assertEquals(PushStatus.ShowAndActive, registered.getContent());

        // Consent off: the setting reads back off, and no message is sent to the user.
        assertTrue(FacadeServicesTest.<Void>await(cb -> Joyple.Message.RequestUpdatePushStatus(PushStatus.ShowAndDeactive, cb)).isSuccess());
        // The status is read back with an explicit user key this time, and it shows the value
        // written by the keyless update above.
        assertEquals(PushStatus.ShowAndDeactive, FacadeServicesTest.<PushStatus>await(cb -> Joyple.Message.RequestPushStatus(userKey, cb)).getContent());
        PushStatusInfo setting = FacadeServicesTest.<PushStatusInfo>await(cb -> Joyple.Message.RequestPushSettingInfo(game, cb)).getContent();
        // The night-push status reads off as well once the main consent is turned off.
        assertEquals(PushStatus.ShowAndDeactive, setting.getNightPushStatus());
        // The test expects -303 while consent is off. The same send succeeds once the AD setting
        // below is switched on.
        assertEquals(-303, FacadeServicesTest.<Void>await(cb -> Joyple.Message.RequestSendMessage(userKey, "Fleet", "Ready", cb)).getErrorCode());
        // A single setting for the AD push type. After the update it reads back as ShowAndActive
        // through getAdPushStatus.
        List<PushSettingInfo> on = Collections.singletonList(new PushSettingInfo(PushType.AD, false, true));
        assertTrue(FacadeServicesTest.<Void>await(cb -> Joyple.Message.UpdatePushSettingInfo(game, on, cb)).isSuccess());
        // With the AD setting on, the send that was refused above now succeeds.
        assertTrue(FacadeServicesTest.<Void>await(cb -> Joyple.Message.RequestSendMessage(userKey, "Fleet", "Ready", cb)).isSuccess());
        assertEquals(PushStatus.ShowAndActive, FacadeServicesTest.<PushStatusInfo>await(cb -> Joyple.Message.RequestPushSettingInfo(game, cb)).getContent().getAdPushStatus());
        assertEquals(PushStatus.ShowAndActive, FacadeServicesTest.<com.galvano.platform.message.model.AdPushInfo>await(cb -> Joyple.Message.UpdateAdPushStatus(game, true,
                PushStatus.ShowAndActive, cb)).getContent().getPushStatus());

        // A custom push key is the push server's user from then on: it must register a token first.
        Joyple.Message.SetPushUserKey("custom-7");
        // Right after the key changes, the status update fails with -302 because custom-7 has no
        // token yet. The registration on the next line is what lets the following update succeed.
        assertEquals(-302, FacadeServicesTest.<Void>await(cb -> Joyple.Message.RequestUpdatePushStatus(PushStatus.ShowAndActive, cb)).getErrorCode());
        assertTrue(FacadeServicesTest.<Void>await(cb -> Joyple.Message.RequestRegisterPushToken(game, "custom-7", "fcm-token-2", cb)).isSuccess());
        assertTrue(FacadeServicesTest.<Void>await(cb -> Joyple.Message.UpdatePushStatus("custom-7", PushStatus.ShowAndActive, cb)).isSuccess());

        // A received FCM message is posted as a notification.
        int before = notifications().size();
        // A fresh service instance handles the message, carrying data keys title and body. Only an
        // increase in the notification count is asserted.
        Robolectric.buildService(JoypleFcmService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("title", "Storm").addData("body", "The fleet is back").build());
        assertTrue(notifications().size() > before);
    }

    @Test
    public void b_localPushFiresAtItsTimeAndCancels() throws Exception {
        UserPluginTest.startSignedIn("3e5a7f10c2d40002");
        Context context = UnityPlayer.currentActivity;
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Names the icon resources for local-push notifications before any push is scheduled.
        Joyple.Message.SetNotificationIconStyle(context, "app_icon", "app_icon");
        // Asks for a delay of 60. The check below expects the trigger time to be at least now + 50
        // 000 ms, so the delay is in seconds: 60 000 ms, with 10 s of slack for the test's own run
        // time.
        Joyple.Message.SendLocalPush(context, 7, true, 60, "Harbor", "Your ship is repaired");
        Joyple.Message.SendLocalPush(context, 8, true, 120, "Harbor", "Cancelled");
        // One scheduled alarm per local-push id: ids 7 and 8 give two.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        Joyple.Message.CancelLocalPush(context, 8);
        // Only the alarm for id 7 remains, and peekNextScheduledAlarm below returns it.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() + 50000);

        // The alarm goes off: the receiver posts the notification.
        int before = notifications().size();
        alarms.cancel(alarm.operation); // as the system drops an alarm that went off
        // Sends the alarm's PendingIntent directly, which delivers its broadcast to the SDK's
        // receiver. The idle below lets the receiver's work run.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().size() > before);

        // Schedules one more push only to show that CancelAllLocalPush clears every pending alarm,
        // leaving none.
        Joyple.Message.SendLocalPush(context, 9, true, 30, "Harbor", "Later");
        Joyple.Message.CancelAllLocalPush(context);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void c_referralCodeRegisteredByAFriendEarnsCredits() throws Exception {
        UserPluginTest.startSignedIn("3e5a7f10c2d40003");
        Activity game = UnityPlayer.currentActivity;
        // Inviting needs the code first.
        assertEquals(-700, FacadeServicesTest.<Void>await(cb -> Joyple.Referral.InviteFriend(game, false, cb)).getErrorCode());
        // The first user's own code, stored in sCode for the friend's session below.
        sCode = FacadeServicesTest.<com.galvano.platform.referral.model.ReferralCode>await(cb -> Joyple.Referral.RequestCode(cb)).getContent().getCode();
        // The code's owner registering that same code gets -702.
        assertEquals(-702, FacadeServicesTest.<RegisterCodeInfo>await(cb -> Joyple.Referral.RegisterCode(game, false, sCode, cb)).getErrorCode());
        // With a code in hand, the invite now starts the SDK's proxy activity. Its callback is
        // empty and not awaited: only the started activity is checked.
        Joyple.Referral.InviteFriend(game, false, r -> { });
        assertEquals(JoypleProxyActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // No one has registered the code yet, so the count is 0.
        assertEquals(0, FacadeServicesTest.<JSONObject>await(cb -> Joyple.User.RequestInvitedUserCount(game, cb)).getContent().getInt("count"));

        // A friend on another device registers the code.
        UserPluginTest.startSignedIn("3e5a7f10c2d40004");
        // A different device id gives a different user, and the current Unity activity is now that
        // user's.
        Activity friendGame = UnityPlayer.currentActivity;
        // A code that does not exist gets -701. Below, the same user registering the valid code a
        // second time gets -703.
        assertEquals(-701, FacadeServicesTest.<RegisterCodeInfo>await(cb -> Joyple.Referral.RegisterCode(friendGame, false, "NOPE", cb)).getErrorCode());
        assertTrue(FacadeServicesTest.<RegisterCodeInfo>await(cb -> Joyple.Referral.RegisterCode(friendGame, false, sCode, cb)).isSuccess());
        assertEquals(-703, FacadeServicesTest.<RegisterCodeInfo>await(cb -> Joyple.Referral.RegisterCode(friendGame, false, sCode, cb)).getErrorCode());

        // Back on the first device: one invited user, the credit, and its exchange for Payco points.
        UserPluginTest.startSignedIn("3e5a7f10c2d40003");
        Activity back = UnityPlayer.currentActivity;
        // Signing in again with the first device id comes back to the first user, whose invited
        // count is now 1 after the friend's registration.
        assertEquals(1, FacadeServicesTest.<JSONObject>await(cb -> Joyple.User.RequestInvitedUserCount(back, cb)).getContent().getInt("count"));
        assertEquals(1, FacadeServicesTest.<List<FriendsInfo>>await(cb -> Joyple.Referral.RequestFriends(cb)).getContent().size());
        assertTrue(FacadeServicesTest.<ReferralUserInfo>await(cb -> Joyple.Referral.RequestUserInfo(cb)).getContent().isExcahnge());
        CreditInfo credit = FacadeServicesTest.<CreditInfo>await(cb -> Joyple.Referral.RequestCredit(cb)).getContent();
        // The friend's registration leaves a balance of 100. The two exchanges below test this
        // figure.
        assertEquals(100, credit.getBalanceAmount());
        // The first Payco member's key is the target of both exchange requests.
        String member = FacadeServicesTest.<List<PaycoUserInfo>>await(cb -> Joyple.Referral.RequestPaycoUserInfo(cb)).getContent().get(0).getMemberKey();
        // 500 exceeds the balance of 100, so the exchange is refused with -802.
        assertEquals(-802, FacadeServicesTest.<PaycoPointInfo>await(cb -> Joyple.Referral.RequestExchangePaycoPoint(member, 500, cb)).getErrorCode());
        // 60 of the 100 is exchanged, so 100 − 60 = 40 credit remains.
        assertEquals(40L, FacadeServicesTest.<PaycoPointInfo>await(cb -> Joyple.Referral.RequestExchangePaycoPoint(member, 60, cb)).getContent().getCreditBalance());
        // The history totals two entries after the one credit and the one successful exchange.
        assertEquals(2, FacadeServicesTest.<CreditHistory>await(cb -> Joyple.Referral.RequestCreditHistory(0, 10, cb)).getContent().getTotal());

        // The Payco and certification pages open in the SDK's web view.
        Joyple.Referral.ShowPaycoAgreeUI(back, r -> { });
        // Only the fact that some activity was started is checked, not which one.
        assertNotNull(shadowOf(back).getNextStartedActivity());
    }
}
