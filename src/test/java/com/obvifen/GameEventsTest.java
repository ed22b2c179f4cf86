/*
 * Tests how game calls reach the channel and the statistics server: role data uploads, lifecycle
 * callbacks, exit, and both forms of statistics. Each test first runs init() from SdkTestSupport,
 * then drives QCentroSDK and checks what the fake channel or the recording server received.
 */
package com.obvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;
import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.commonsdk.UserData;
import com.obvifen.commonsdk.configure.QdDeviceInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameEventsTest extends SdkTestSupport {

    /**
     * Sends the same role every time, changing only the action type and level, and returns the
     * role info the channel last received.
     */
    private HuoUnionUserInfo upload(GAME_ACTION type, String level) {
        UserData role = new UserData();
        role.type = type;
        role.roleId = "r1";
        role.roleName = "勇者";
        role.serverId = "s1";
        role.serverName = "一区";
        role.roleLevel = level;
        QCentroSDK.getInstance().uploadUserData(role);
        return channel.getRoleInfo();
    }

    @Test
    public void roleDataReachesTheChannelAsItsEvent() throws Exception {
        init();

        // The channel's event codes per action: CREATE_ROLE gives 2, ENTER_SERVER gives 1 and
        // ROLE_LEVEL_UP gives 3.
        assertEquals("2", upload(GAME_ACTION.CREATE_ROLE, "1").getEvent());
        HuoUnionUserInfo enter = upload(GAME_ACTION.ENTER_SERVER, "7");
        assertEquals("1", enter.getEvent());
        assertEquals("s1", enter.getServerId());
        assertEquals("勇者", enter.getRoleName());
        HuoUnionUserInfo levelUp = upload(GAME_ACTION.ROLE_LEVEL_UP, "8");
        assertEquals("3", levelUp.getEvent());
        // The game passes the level as text and the channel keeps it as a number, so "8" arrives
        // as 8.
        assertEquals(8, levelUp.getRoleLevel());
    }

    @Test
    public void resumeShowsAndStopHidesTheFloatButton() throws Exception {
        init();

        QCentroSDK.getInstance().onResume();
        assertTrue(channel.isFloatButtonShown());
        QCentroSDK.getInstance().onStop();
        assertFalse(channel.isFloatButtonShown());
    }

    @Test
    public void exitSdkAsksTheChannelsExitAndExitGameEndsTheProcess() throws Exception {
        init();

        QCentroSDK.getInstance().exitSDK();
        assertTrue(channel.isExitAsked());

        assertEquals(0, exitStatus(() -> QCentroSDK.getInstance().exitGame()));
        assertTrue(game.isFinishing());
    }

    private static Map<String, String> sent(String action) {
        // The list is read while holding its own lock, because the server may add to it from
        // another thread while the test reads it.
        synchronized (server.received("lost_rate.php")) {
            // get() throws if no request with that action arrived, and that fails the test.
            return server.received("lost_rate.php").stream().filter(p -> action.equals(p.get("action"))).findFirst().get();
        }
    }

    @Test
    public void statisticsReachTheServer() throws Exception {
        init();
        // Counting from the current size keeps the wait unaffected by any statistics sent earlier.
        int before = server.received("lost_rate.php").size();
        Bundle extra = new Bundle();
        extra.putString("stage", "3");

        QCentroSDK.getInstance().sendStatistics("open_shop", extra);
        QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOGIN_GAME);
        // The statistics are sent asynchronously, so the test waits until exactly two more
        // requests have arrived.
        waitFor(() -> server.received("lost_rate.php").size() == before + 2);

        Map<String, String> custom = sent("open_shop");
        assertEquals("3", custom.get("stage"));
        assertEquals("1001", custom.get("game_id"));
        // The custom Bundle's fields, such as stage, arrive as top-level params beside game_id and
        // a device_id equal to QdDeviceInfo's value.
        assertEquals(QdDeviceInfo.getInstance().getComDevID(), custom.get("device_id"));
        assertEquals("100", sent("LOGIN_GAME").get("ditch_id"));
    }
}
