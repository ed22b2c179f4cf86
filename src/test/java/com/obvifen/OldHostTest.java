/*
 * Tests the legacy entry points: QCentroSDK's old-style calls reporting to one ICommonCallback,
 * and OldBinderCall's numeric function indices. Every status the host callback gets is appended in
 * order, and the tests compare the whole sequence.
 */
package com.obvifen;

import static org.junit.Assert.assertEquals;

import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.OldBinderCall;
import com.obvifen.commonsdk.PayData;
import com.obvifen.commonsdk.QCentroSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldHostTest extends SdkTestSupport {
    /**
     * Synchronized because waitFor reads the size while callbacks add to the list.
     */
    private final List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());
    private final ICommonCallback host = (status, requestCode, msg, b) -> statuses.add(status);

    @Test
    public void hostCallbackGetsTheNumericCodes() throws Exception {
        QCentroSDK sdk = QCentroSDK.getInstance();
        sdk.initSDK(game, "", "", host);
        // idle drains the main looper, so the channel stub's posted init result reaches the SDK
        // before pay is called.
        idle();
        sdk.pay(new PayData());
        waitFor(() -> statuses.size() == 2);
        sdk.loginSDK();
        waitFor(() -> statuses.size() == 3);
        sdk.checkAntiStatus();
        sdk.openWebus(Collections.singletonMap("url", "https://game.example/"));
        sdk.logoutSDK();
        waitFor(() -> statuses.size() == 6);

        // The six codes are expected in call order. The channel stub fails every payment here
        // because resetSdk calls setPaid(false).
        assertEquals(Arrays.asList(100, 1002, 115, 5001, 1200, 120), statuses);
    }

    @Test
    public void bridgeIndicesReachTheirCalls() throws Exception {
        OldBinderCall bridge = new OldBinderCall(game, host);

        // Index 1 acts as init and index 18 yields 115, the code loginSDK produced in the other
        // test. Index 2001 passes the role map on, and the channel stub keeps it, so event "2" and
        // level 30 (parsed from the string "30") can be read back.
        bridge.doCallFunc(1, null, null, null);
        idle();
        bridge.doCallFunc(18, null, null, null);
        waitFor(() -> statuses.size() == 2);
        Map<String, Object> role = new HashMap<>();
        role.put("rid", "r9");
        role.put("sid", "s2");
        role.put("roleLevel", "30");
        bridge.doCallFunc(2001, null, role, null);

        assertEquals(Arrays.asList(100, 115), statuses);
        assertEquals("2", channel.getRoleInfo().getEvent());
        assertEquals(30, channel.getRoleInfo().getRoleLevel());
        // With no plugins listed, index 1 of doReturnFunc answers an empty string. PluginTest
        // expects "true" once a plugin answers.
        assertEquals("", bridge.doReturnFunc(1, null, ""));
    }
}
