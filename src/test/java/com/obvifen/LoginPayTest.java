/*
 * Tests login validation and payment against the fake channel and the recording server, using the
 * SdkTestSupport helpers that return a Got holding the code, msg and Bundle. A successful login
 * leaves CommonManger.uidS and the comsdk token and time in QdConfig, and the pay tests depend on
 * that state. The cases cover the stored login values and extras, logout clearing them, a refused
 * login, a login asked for before the channel finished init, the backup login address, and paying
 * with and without a login.
 */
package com.obvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huosdk.huounion.sdk.pay.Order;
import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.Function.CommonManger;
import com.obvifen.commonsdk.PayData;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.commonsdk.configure.QdConfig;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPayTest extends SdkTestSupport {

    /**
     * goodsId gold60, price 6 and moneyName are checked against the channel's order later; the
     * game's own order number, cp-1, must not reach the channel.
     */
    private PayData payData() {
        PayData pay = new PayData();
        pay.price = 6;
        pay.amount = 60;
        pay.moneyName = "元宝";
        pay.desc = "60元宝";
        pay.goodsId = "gold60";
        pay.order = "cp-1";
        return pay;
    }

    @Test
    public void loginIsValidatedAndStored() throws Exception {
        init();
        // Registered before login so this extra is copied into the login Bundle, where it appears
        // as vip = "3".
        BinderLayer.getInstance().AddLoginSuccessExtra(Collections.singletonMap("vip", "3"));

        Got got = login();

        assertEquals(Integer.valueOf(0), got.code);
        String comUid = got.bundle.getString("comsdk_uid");
        assertNotNull(comUid);
        assertEquals("channel-user", got.bundle.getString("uid"));
        assertEquals("channel-token", got.bundle.getString("token"));
        // The channel's values, the comsdk values and the extras all arrive in one Bundle.
        assertEquals("3", got.bundle.getString("vip"));
        assertEquals(comUid, CommonManger.uidS);
        assertEquals(got.bundle.getString("comsdk_token"), QdConfig.get(QdConfig.Qd_ComSdk_Token));
        assertEquals(got.bundle.getString("comsdk_time"), QdConfig.get(QdConfig.Qd_ComSdk_Time));
        // The last recorded login request shows what validateLogin sent: the channel uid plus
        // game_id and ditch_id from serverParams.
        Map<String, String> sent = server.received("login.php").get(server.received("login.php").size() - 1);
        assertEquals("channel-user", sent.get("sdk_uid"));
        assertEquals("1001", sent.get("game_id"));
        assertEquals("100", sent.get("ditch_id"));
    }

    @Test
    public void logoutClearsTheLogin() throws Exception {
        init();
        Got login = new Got();
        Got logout = new Got();
        QCentroSDK.getInstance().loginSDK(login, logout);
        // Waits for login to finish so that logout acts on a stored login.
        waitFor(() -> login.code != null);

        QCentroSDK.getInstance().logoutSDK();
        waitFor(() -> logout.code != null);

        assertEquals(Integer.valueOf(0), logout.code);
        assertNull(CommonManger.uidS);
        assertNull(QdConfig.get(QdConfig.Qd_ComSdk_Token));
    }

    @Test
    public void refusedLoginGivesMinusOne() throws Exception {
        init();
        // An empty channel token must end in -1 with the message asserted below, and nothing may
        // be stored.
        channel.setAccount("channel-user", "");

        Got got = login();

        assertEquals(Integer.valueOf(-1), got.code);
        assertEquals("渠道登录信息不完整", got.msg);
        assertNull(CommonManger.uidS);
    }

    @Test
    public void loginAskedBeforeTheChannelsInitIsReplayedOnce() throws Exception {
        Got init = new Got();
        QCentroSDK.getInstance().initSDK(game, init, new Got());
        // The count is taken before login. After idle() runs the queued work, exactly one more
        // channel login must have happened, so a login asked for during init is replayed once and
        // not twice.
        int logins = channel.getLoginCount();

        Got got = login();
        idle();

        assertEquals(Integer.valueOf(0), got.code);
        assertEquals(logins + 1, channel.getLoginCount());
    }

    @Test
    public void loginFallsBackToTheBackupAddress() throws Exception {
        // The main address points at localhost port 1, where connections are normally refused, so
        // post returns null and doRequest falls back to LoginEntranceUrl_backup.
        QdConfig.LoginEntranceUrl = "http://127.0.0.1:1/comsdk/login.php";
        init();

        assertEquals(Integer.valueOf(0), login().code);
    }

    @Test
    public void payOpensTheChannelWithTheServersPayNumber() throws Exception {
        init();
        login();
        BinderLayer.getInstance().AddPayExtra(Collections.singletonMap("channel_ext", "abc"));

        QCentroSDK.getInstance().pay(payData(), new Got());
        waitFor(() -> channel.getOrder() != null);

        Order order = channel.getOrder();
        // The charge request must carry the pay extra and the comsdk uid from the login.
        Map<String, String> sent = server.received("charge.php").get(server.received("charge.php").size() - 1);
        assertEquals("abc", sent.get("channel_ext"));
        assertEquals(CommonManger.uidS, sent.get("comsdk_uid"));
        assertNotNull(order.getCpOrderId());
        // The channel gets the server's pay number as cpOrderId instead of the game's own order
        // cp-1.
        assertNotEquals("cp-1", order.getCpOrderId());
        assertEquals("gold60", order.getProductId());
        assertEquals(6.0f, order.getProductPrice(), 0.001f);
        // The channel order always has a count of 1, even though amount is 60.
        assertEquals(1, order.getProductCnt());
        assertEquals("元宝", order.getProductName());
    }

    @Test
    public void payWithoutLoginGivesMinusOne() throws Exception {
        init();
        Got got = new Got();

        // Paying before any login must fail with -1 and the message asserted below.
        QCentroSDK.getInstance().pay(payData(), got);
        waitFor(() -> got.code != null);

        assertEquals(Integer.valueOf(-1), got.code);
        assertEquals("未登录或登录已失效", got.msg);
    }
}
