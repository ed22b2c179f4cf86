/*
 * Checks that initSDK reports 0, runs the common init and sets the app id and key. It also checks
 * that screenOrientation in qdCommonSdkPlatInfo chooses the channel's orientation: the default 0
 * gives landscape and 1 gives portrait.
 */
package com.obvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.Function.CommonManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestSupport {

    @Test
    public void initReportsZeroAndStartsTheChannelInLandscape() throws Exception {
        Got got = init();

        assertEquals(Integer.valueOf(0), got.code);
        assertTrue(CommonManger.comHasInit);
        assertEquals("1001", ComSDKAbstract.AppId);
        assertEquals("5f2c9e7a41d3", ComSDKAbstract.AppKey);
        assertTrue(channel.isLandscape());
    }

    @Test
    public void screenOrientationOneStartsTheChannelInPortrait() throws Exception {
        // The value is changed in place in the shared settings, so the finally block restores the
        // default 0 for later tests.
        section("qdCommonSdkPlatInfo").put("screenOrientation", "1");
        try {
            assertEquals(Integer.valueOf(0), init().code);
            assertFalse(channel.isLandscape());
        } finally {
            section("qdCommonSdkPlatInfo").put("screenOrientation", "0");
        }
    }
}
