/*
 * Drives SurveyActivity end to end, the way a player does. Before each test, a game activity
 * starts, the plugins are initialised and a guest signs in, with a new device ID and character ID
 * each time. Each survey is opened through JoypleSchemeManager, and the SurveyActivity is built
 * from the intent that the game started. The Compose screens are then pressed through
 * SurveyScreens. Outcomes are read from the messages collected in UnityPlayer.sent and from
 * SurveyEndpoints.ANSWERS, whose entries are keyed by survey ID and then by character ID.
 * UnityPlayer.sent is cleared before each phase, so each check sees only the messages from that
 * phase.
 */
package com.galvano.platform.survey;

import static com.galvano.platform.survey.SurveyScreens.click;
import static com.galvano.platform.survey.SurveyScreens.clickInside;
import static com.galvano.platform.survey.SurveyScreens.enabled;
import static com.galvano.platform.survey.SurveyScreens.settle;
import static com.galvano.platform.survey.SurveyScreens.text;
import static com.galvano.platform.survey.SurveyScreens.texts;
import static com.galvano.platform.survey.SurveyScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;

import com.galvano.host.UnityHost;
import com.galvano.platform.common.core.JoypleSchemeManager;
import com.galvano.platform.survey.ui.SurveyActivity;
import com.galvano.platform.unity.plugin.AuthPlugin;
import com.galvano.platform.unity.plugin.CommonPlugin;
import com.galvano.platform.unity.plugin.SurveyPlugin;
import com.galvano.platform.unity.plugin.TestPlugin;
import com.galvano.standin.StandInServer;
import com.galvano.standin.SurveyEndpoints;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Taking a survey as a player does: the game opens the "survey?survey_id=" scheme, which
 * JoypleSchemeManager hands to SurveyActivity; the sheets are pressed through their screens, and
 * the game hears of it through its native events and the survey list.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    /**
     * Incremented once per test in startGameAndSignIn; its value names both the device
     * (ANDROID_ID) and the character "captain-N" whose answers are looked up in ANSWERS.
     */
    private static int sDevice;
    private Activity mGame;

    @Before
    public void startGameAndSignIn() throws Exception {
        // The server has to be up before Init and the service URL request below reach it.
        StandInServer.ensureStarted();
        // Pads the counter to four digits after a fixed prefix, so the third test gets a suffix of
        // 0003 and each test in the run has its own ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("2b9e41c07d3a%04d", ++sDevice));
        // Scheme handling and activity starts go through this activity, which is why open() reads
        // the next started activity from its shadow.
        mGame = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        // "events" is the callback ID that events() filters on, so native survey events arrive
        // under it.
        CommonPlugin.SetNativeEventReceiver("events");
        // Init and the URL request must be answered before the guest login, which depends on them.
        UnityHost.awaitReplies();
        AuthPlugin.LoginWithType("guest", 1);
        UnityHost.awaitReplies();
        TestPlugin.SetCharacterID("captain-" + sDevice);
        // Drops the init and login replies, so events() and the assertions only see what the
        // survey itself sends.
        UnityPlayer.sent.clear();
    }

    /** Opens the scheme as the deep link's activity does, and starts the activity it asks for. */
    private SurveyActivity open(String surveyId) {
        JoypleSchemeManager.INSTANCE.sendSchemeResultWithSurvey(mGame, Uri.parse("joyple://survey?survey_id=" + surveyId));
        // Takes the started intent off the shadow's queue, so each open() call reads the start
        // that its own scheme produced.
        Intent intent = shadowOf(mGame).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the survey begins loading as it would on a
        // device.
        return Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
    }

    /** The native events that the game has heard so far. */
    private static List<String> events() throws Exception {
        List<String> events = new ArrayList<>();
        // Each message is an array whose third element holds the JSON payload; the other elements
        // are not read here.
        for (String[] message : UnityPlayer.sent) {
            JSONObject json = new JSONObject(message[2]);
            if ("events".equals(json.optString("callback_id"))) {
                // The event name sits at result.data.eventName; messages with other callback IDs,
                // such as "list", are skipped.
                events.add(json.getJSONObject("result").getJSONObject("data").getString("eventName"));
            }
        }
        return events;
    }

    /** Whether some text on screen holds part, once the screens have settled (10 s at most). */
    private static boolean shown(Activity activity, String part) {
        // Polls for up to 10 s, as settle does; on failure it prints every text on screen, so the
        // test output shows what was there instead.
        boolean shown = settle(() -> texts(activity).stream().anyMatch(text -> text.contains(part)));
        if (!shown) System.out.println("shown: " + texts(activity));
        return shown;
    }

    /** JSON as plain lists and maps with sorted keys, for comparing what the server kept. */
    private static String plain(Object json) throws Exception {
        // Converts JSON into Java lists and TreeMaps, so that toString gives Java's "{key=value}"
        // form with sorted keys, which is the format the expected strings in the tests use.
        return unwrap(json).toString();
    }

    private static Object unwrap(Object json) throws Exception {
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            // Converts each element recursively, so nested arrays and objects are converted too.
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(unwrap(((JSONArray) json).get(i)));
            return list;
        }
        if (json instanceof JSONObject) {
            // A TreeMap sorts the keys: {"question_id":1,"option_ids":[11]} prints as
            // {option_ids=[11], question_id=1}, however the server ordered them.
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(((JSONObject) json).get(key)));
            }
            return map;
        }
        // Strings, numbers and booleans are returned unchanged and print as themselves, so 11
        // prints as 11.
        return json;
    }

    private static String availableList() throws Exception {
        // Clears all earlier messages, events included, so call events() before this method when
        // both are checked.
        UnityPlayer.sent.clear();
        SurveyPlugin.GetSurveyAvailableList("list");
        UnityHost.awaitReplies();
        for (String[] message : UnityPlayer.sent) {
            JSONObject json = new JSONObject(message[2]);
            if ("list".equals(json.optString("callback_id"))) {
                return json.getJSONObject("result").getJSONObject("data").getJSONArray("surveyIdList").toString();
            }
        }
        // Reached when no reply carried the "list" callback ID.
        throw new AssertionError("no survey list");
    }

    @Test
    public void portraitSurveyWithConsentAnsweredAndSubmitted() throws Exception {
        SurveyActivity survey = open("101");
        assertTrue(shown(survey, "Tell us how you play and get a reward."));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, survey.getRequestedOrientation());
        // text() looks up the localized string for the key, falling back to the Korean default,
        // just as the screens do.
        click(survey, text("survey_start", "시작하기"));

        // The consent step: agreeing needs both required items; the privacy item's detail lists
        // what this survey collects.
        String age = text("survey_terms_16_years", "(필수) 만 14세 이상입니다.");
        String privacy = text("survey_terms_personal", "(필수) 개인정보 수집/이용 동의");
        // Pressed before either required item is ticked; the age item is still shown afterwards,
        // so the consent step has not moved on.
        click(survey, text("survey_terms_agree", "동의"));
        assertTrue(shown(survey, age));
        // Presses the control inside the privacy row, such as its arrow, rather than the row
        // itself, and that opens the item's detail.
        clickInside(survey, privacy);
        assertTrue(shown(survey, "Age group, Account ID, Nickname"));
        click(survey, "Close");
        click(survey, age);
        click(survey, privacy);
        click(survey, text("survey_terms_agree", "동의"));

        // One question at a time: a radio, a checkbox, a required short text, an optional long one.
        String next = text("survey_next", "다음");
        // Next is disabled until the radio question has an answer.
        assertFalse(enabled(survey, next));
        click(survey, "Every day");
        click(survey, next);
        click(survey, "Battles");
        click(survey, "Trade");
        click(survey, next);
        assertTrue(shown(survey, "What is your nickname?"));
        assertFalse(enabled(survey, next));
        // Index 0 is the first text field of the topmost window that has one, here the required
        // short answer.
        type(survey, 0, "Blackbeard");
        click(survey, next);
        type(survey, 0, "Fair winds");
        click(survey, text("survey_submit", "제출하기"));
        click(survey, text("survey_ok", "확인"));
        // Lets the confirm dialog's close and the finish that follows run on the main looper.
        settle();

        assertTrue(survey.isFinishing());
        assertEquals(List.of("OnSurveyStart", "OnSurveyEnd"), events());
        // Survey 101 has left the available list once submitted, and 102 and 103 remain.
        assertEquals("[\"102\",\"103\"]", availableList());
        // Answers are kept per survey ID, then per character ID, which is the one that setup gave
        // this test.
        JSONObject kept = SurveyEndpoints.ANSWERS.get("101").get("captain-" + sDevice);
        assertEquals("[{option_ids=[11], question_id=1}, {option_ids=[21, 22], question_id=2}, "
                + "{option_text=Blackbeard, question_id=3}, {option_text=Fair winds, question_id=4}]", plain(kept.getJSONArray("choices")));
        // Only the two required policy items were ticked; the two ad items are sent as not agreed.
        assertEquals("[{agreed=true, type=YOUTH_POLICY}, {agreed=true, type=PRIVACY}, "
                + "{agreed=false, type=PERSONAL_INFO_COLLECTION_AD}, {agreed=false, type=AD}]", plain(kept.getJSONArray("policies")));

        // Opened again, the server says it is answered: the code's "already joined" path.
        UnityPlayer.sent.clear();
        SurveyActivity again = open("101");
        // await throws with a list of the shown texts if the "submitted" message does not appear
        // within 10 s.
        SurveyScreens.await(again, text("survey_terms_submit_title", "제출이 완료되었습니다."));
        assertEquals(List.of("OnSurveyAlreadyJoined"), events());
    }

    @Test
    public void unfinishedSurveySavedOnExitAndResumed() throws Exception {
        SurveyActivity survey = open("101");
        click(survey, text("survey_start", "시작하기"));
        // Agree-all ticks every item at once, so no single item has to be pressed.
        click(survey, text("survey_terms_agree_all", "전체 동의"));
        click(survey, "Every week");
        click(survey, text("survey_next", "다음"));
        // Close asks for confirmation; pressing exit on that dialog leaves the survey with its
        // answer saved.
        click(survey, "Close");
        click(survey, text("survey_exit", "종료"));
        settle();
        assertTrue(survey.isFinishing());
        // Leaving early reports OnSurveyCancel instead of OnSurveyEnd.
        assertEquals(List.of("OnSurveyStart", "OnSurveyCancel"), events());

        // Opened again, it offers the saved answers, and resumes where the player stopped.
        SurveyActivity again = open("101");
        click(again, text("survey_start", "시작하기"));
        // Choosing to continue skips the first question and lands on the one where the player
        // stopped.
        click(again, text("survey_previous_continue", "이어서 작성하기"));
        assertTrue(shown(again, "Which modes do you like?"));
        click(again, text("survey_back", "이전"));
        assertTrue(shown(again, "How often do you play?"));
        // The saved radio answer has been restored, which is why Next is already enabled on the
        // first question.
        assertTrue(enabled(again, text("survey_next", "다음")));
    }

    @Test
    public void landscapeSurveyInItsSheet() throws Exception {
        // Adds the landscape qualifier to the current configuration before the activity is built,
        // so the survey opens in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        SurveyActivity survey = open("102");
        click(survey, text("survey_start", "시작하기"));
        // Compares the class name of the latest dialog, which shows that the landscape sheet was
        // chosen.
        assertEquals("SurveyDialogLandscape", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, survey.getRequestedOrientation());
        click(survey, "Yes");
        click(survey, text("survey_submit", "제출하기"));
        click(survey, text("survey_ok", "확인"));
        settle();
        assertTrue(survey.isFinishing());
        assertEquals(List.of("OnSurveyStart", "OnSurveyEnd"), events());
    }

    @Test
    public void fullScreenSurveyRefusesARequiredQuestionLeftEmpty() throws Exception {
        // A tall phone-sized screen of 411 by 891 dp, the size on which survey 103 opens full
        // screen.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        SurveyActivity survey = open("103");
        click(survey, text("survey_start", "시작하기"));
        String submit = text("survey_submit", "제출");
        // Submitted with every required field empty; the event list and the survey list below show
        // that nothing was sent.
        click(survey, submit);
        click(survey, "Galleon");
        click(survey, text("survey_other", "기타"));
        // The free answer that "other" opens is required too, and says so.
        assertTrue(shown(survey, text("survey_other_comments", "기타 의견 (필수)")));
        // Index 1 is the field that choosing "other" opened; field 0 stays empty, so the next
        // submit is refused too.
        type(survey, 1, "Port Royal");
        click(survey, submit);
        assertEquals(List.of("OnSurveyStart"), events());
        // Survey 103 is still available and only OnSurveyStart was heard, so the refused submits
        // reached neither the game nor the server.
        assertEquals("[\"101\",\"102\",\"103\"]", availableList());

        // Filling field 0 completes the last required answer, so this submit goes through.
        type(survey, 0, "Sloop");
        click(survey, submit);
        click(survey, text("survey_ok", "확인"));
        settle();
        assertTrue(survey.isFinishing());
        // Once the answers are accepted, 103 drops off the list.
        assertEquals("[\"101\",\"102\"]", availableList());
        // The "other" option travels as its text alone.
        assertEquals("[{option_ids=[61], option_text=Sloop, question_id=6}, {option_text=Port Royal, question_id=7}]",
                plain(SurveyEndpoints.ANSWERS.get("103").get("captain-" + sDevice).getJSONArray("choices")));
    }

    @Test
    public void unknownAndEndedSurveysGetTheCodesAlerts() throws Exception {
        // The server knows no survey 999; the code answers with its general server-status alert.
        SurveyActivity unknown = open("999");
        SurveyScreens.await(unknown, text("joyple_alert_server_status", "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요."));
        click(unknown, text("survey_ok", "확인"));
        assertTrue(unknown.isFinishing());

        SurveyActivity ended = open("104");
        SurveyScreens.await(ended, text("survey_has_end", "이미 종료된 설문입니다."));
        click(ended, text("survey_ok", "확인"));
        assertTrue(ended.isFinishing());
        // The events were not cleared between the two surveys, so this list also shows that the
        // unknown survey sent no event at all.
        assertEquals(List.of("OnSurveyExpired"), events());
    }

    @Test
    public void aPortraitSurveyOnALandscapeTabletKeepsTheTabletsOrientation() throws Exception {
        // An extra-large screen in landscape, the size the code treats as a tablet.
        RuntimeEnvironment.setQualifiers("xlarge-land");
        SurveyActivity survey = open("101");
        click(survey, text("survey_start", "시작하기"));
        assertTrue(shown(survey, text("survey_terms_agreement", "약관 동의")));
        // On the tablet the portrait survey does not lock the orientation, unlike the phone case
        // in the first test.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, survey.getRequestedOrientation());

        // Turned to portrait (the activity handles its own rotations), it keeps the one sheet.
        RuntimeEnvironment.setQualifiers("xlarge-port");
        // Hands the new configuration straight to the activity, as Android does for an activity
        // that handles its own rotations.
        survey.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        settle();
        // Exactly one dialog is still showing after the rotation, so no second sheet was opened
        // over the first.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }
}
