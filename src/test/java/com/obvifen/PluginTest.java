/*
 * Tests that plugins named in qdCommonSdkPlugins are created with their own parameter sections and
 * then receive SDK calls. @Before lists pushA and pushB with values "first" and "second", which
 * are what the two plugins' getName returns. Each key gets an appKey section, and @After removes
 * all three entries. RecordingPlugin's static lists carry what each plugin saw.
 */
package com.obvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.OldBinderCall;
import com.obvifen.commonsdk.ParamsNameTable;
import com.obvifen.commonsdk.PayData;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.commonsdk.UserData;
import com.obvifen.plugin.RecordingPlugin;
import com.obvifen.sourcecodes.QdConfigIni;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest extends SdkTestSupport {

    @Before
    public void listPlugins() {
        // LinkedHashMap keeps pushA ahead of pushB, so the listing order is fixed between runs.
        HashMap<String, String> plugins = new LinkedHashMap<>();
        plugins.put("pushA", "first");
        plugins.put("pushB", "second");
        QdConfigIni.initParams();
        QdConfigIni.getParams().put("qdCommonSdkPlugins", plugins);
        QdConfigIni.getParams().put("pushA", new HashMap<>(Collections.singletonMap("appKey", "k1")));
        QdConfigIni.getParams().put("pushB", new HashMap<>(Collections.singletonMap("appKey", "k2")));
        // calls is static and shared by both plugins and all tests, so it is emptied before each
        // test.
        RecordingPlugin.calls.clear();
    }

    @After
    public void unlistPlugins() {
        // Removing the listing keeps other test classes, which expect no plugins, unaffected by
        // these entries.
        QdConfigIni.getParams().keySet().removeAll(java.util.Arrays.asList("qdCommonSdkPlugins", "pushA", "pushB"));
    }

    @Test
    public void listedPluginsAreCreatedWithTheirParamsAndHearEveryCall() throws Exception {
        init();
        // Each plugin is expected to get the section named by its key: pushA's k1 for "first" and
        // pushB's k2 for "second".
        assertEquals("k1", RecordingPlugin.createParams.get("first").get("appKey"));
        assertEquals("k2", RecordingPlugin.createParams.get("second").get("appKey"));

        login();
        PayData pay = new PayData();
        pay.goodsId = "gold60";
        QCentroSDK.getInstance().pay(pay, new Got());
        // Waits for both the channel's order and the second plugin's pay record, since both are
        // read afterwards.
        waitFor(() -> channel.getOrder() != null && RecordingPlugin.calls.contains("second:pay"));
        UserData role = new UserData(Collections.singletonMap("roleLevel", "1"));
        role.type = GAME_ACTION.CREATE_ROLE;
        QCentroSDK.getInstance().uploadUserData(role);
        QCentroSDK.getInstance().onResume();

        for (String call : new String[]{"onCreate", "preLogin", "loginSucc", "pay", "onCreateRole", "onResume"}) {
            assertTrue(call, RecordingPlugin.calls.contains("first:" + call));
            assertTrue(call, RecordingPlugin.calls.contains("second:" + call));
        }
        assertNotNull(RecordingPlugin.payInfo.get(ParamsNameTable.Pay_CommonSdkPayOrder));
        // The pay map a plugin gets must carry an order id, and the game's goodsId under
        // Pay_CommonSdkPayExt2.
        assertEquals("gold60", RecordingPlugin.payInfo.get(ParamsNameTable.Pay_CommonSdkPayExt2));
    }

    @Test
    public void aWebusPluginHandlesWebPages() throws Exception {
        init();
        Got got = new Got();

        QCentroSDK.getInstance().openWebus(Collections.singletonMap("url", "https://game.example/"), got);

        // The second plugin's type 0x20 is expected to take the page. No browser activity is
        // started, and the callback still gets code 0.
        assertTrue(RecordingPlugin.calls.contains("second:onWebus"));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(Integer.valueOf(0), got.code);
    }

    @Test
    public void bridgeBranchesOverPlugins() throws Exception {
        OldBinderCall bridge = new OldBinderCall(game, (status, requestCode, msg, b) -> { });
        bridge.doCallFunc(1, null, null, null);
        idle();

        // The answer "true" comes from the first plugin. The test also expects the second plugin's
        // isCheckPushOpen not to be called.
        assertEquals("true", bridge.doReturnFunc(1, null, ""));
        assertFalse(RecordingPlugin.calls.contains("second:isCheckPushOpen"));

        bridge.doCallFunc(1008, null, null, null);
        // A null map and a map without "intent" are both expected to reach no plugin. Only a map
        // holding an Intent under "intent" reaches onNewIntent.
        bridge.doCallFunc(1008, null, new HashMap<>(), null);
        assertFalse(RecordingPlugin.calls.contains("first:onNewIntent"));
        bridge.doCallFunc(1008, null, Collections.singletonMap("intent", new Intent()), null);
        assertTrue(RecordingPlugin.calls.contains("first:onNewIntent"));
    }
}
