/*
 * Tests the splash screen's agreement dialog under Robolectric: which page it shows, what agreeing
 * does and what declining does. Each test builds SplashActivity, takes the most recently shown
 * Dialog and finds its views by resource name through ResUtil. By default the dialog shows the
 * SDK's agreement page with game_id 1001 and ditch_id 100, and an AgreeUrl in the
 * qdCommonSdkPlatInfo section replaces that page.
 */
package com.obvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.obvifen.commonsdk.util.ResUtil;
import com.obvifen.platinfo.api.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends SdkTestSupport {

    private Dialog agreement(Activity splash) {
        // The agreement must be the latest dialog, and the showing check fails the test if the
        // splash never opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String shownUrl(Activity splash) {
        WebView web = agreement(splash).findViewById(ResUtil.getId(splash, "comm_protocol_web"));
        // Robolectric's WebView shadow records the last URL it was asked to load, so no page is
        // actually fetched.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void agreeOpensTheMainActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.obvifen.platinfo.api.QdCommonSDKApplication);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // game_id 1001 and ditch_id 100 match the app id and ditchId the SDK is set up with in the
        // tests.
        assertEquals("https://sdk.vendor.example/comsdk/agreement.php?game_id=1001&ditch_id=100", shownUrl(splash));

        agreement(splash).findViewById(ResUtil.getId(splash, "comm_protocol_agree")).performClick();

        assertEquals("com.obvifen.example.GameActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customAgreeUrlIsShown() {
        // The value is changed in place in the shared settings map, so the finally block puts the
        // empty value back for later tests.
        section("qdCommonSdkPlatInfo").put("AgreeUrl", "https://game.example/agreement.html");
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals("https://game.example/agreement.html", shownUrl(splash));
        } finally {
            section("qdCommonSdkPlatInfo").put("AgreeUrl", "");
        }
    }

    @Test
    public void declineFinishesAndEndsTheProcess() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = agreement(splash);

        // exitStatus catches the process exit that the decline button triggers and returns its
        // status, which is expected to be 0.
        int status = exitStatus(() -> dialog.findViewById(ResUtil.getId(splash, "comm_protocol_decline")).performClick());

        assertEquals(0, status);
        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
        // Declining must not start the game Activity.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
