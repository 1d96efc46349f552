/*
 * Checks what Init writes to android.util.Log under the "Joyple" tag at two log levels, read back
 * through Robolectric's ShadowLog. Before each test the server and a Unity game activity are
 * started, then the log is cleared, so only lines written by the test's own Init calls are
 * counted.
 */
package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.galvano.standin.StandInServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Init's log level, kept by the logger's native library: the SDK's lines reach android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class CommonPluginLogTest {

    @Before
    public void startGame() throws Exception {
        StandInServer.ensureStarted();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Cleared after the activity's setup, so lines logged while the game starts are not
        // counted.
        ShadowLog.clear();
    }

    @Test
    public void debugLevelLogsTheSdksLines() {
        // The fourth argument, 1, is the level that the expected info line names DEBUG; at this
        // level both the verbose echo of Init's arguments and the info line appear.
        CommonPlugin.Init("client-secret", 1, 1, 1, "2022.3");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Joyple");
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.VERBOSE && l.msg.contains("Init ( clientSecretKey : client-secret")));
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.INFO && l.msg.contains("Joyple instance has been initialized, LogLevel:DEBUG")));
    }

    @Test
    public void releaseLevelLogsOnlyTheForcedVersionLine() {
        CommonPlugin.Init("client-secret", 1, 1, 1, "2022.3");
        // The first Init and its lines are cleared, so only the second call, at level 2 (RELEASE),
        // is measured: it must log just one line, the SDK version line.
        ShadowLog.clear();
        CommonPlugin.Init("client-secret", 1, 1, 2, "2022.3");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Joyple");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg.contains("SDK VERSION55 : 2.66.1, LogLevel :RELEASE"));
    }
}
