package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvano.host.UnityHost;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Consent, as Unity calls UmpPlugin: through JoypleUmpImpl to the UMP stand-in (no form required here). */
@RunWith(RobolectricTestRunner.class)
public class UmpPluginTest {

    @Test
    public void consentNeedsNoFormAndAllowsAds() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UmpPlugin.Init("init");
        UserPluginTest.reply("init", 1);
        assertTrue(UmpPlugin.CanRequestAds());
        assertFalse(UmpPlugin.IsPrivacyOptionsRequirement());
        UmpPlugin.ShowConsentFormIfRequired("consent");
        UserPluginTest.reply("consent", 1);
        // No privacy options are required, so there is no form to show: the form's error comes back.
        UmpPlugin.ShowPrivacyOptionsForm("options");
        assertEquals(3, UserPluginTest.errorCode("options"));
    }
}
