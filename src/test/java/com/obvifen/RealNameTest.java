/*
 * Drives the real-name screens with Robolectric. openRealView starts an activity from the game,
 * and the test builds that activity from the started intent. It fills fields by resource id name,
 * clicks, then waits for the Got callback, a dialog or a toast. The server's openPview picks the
 * screen: "0" (set by resetSdk) gives the screen without a phone field, "1" the phone screen.
 * Further tests cover anti status, web pages, the pay limit and commonFunc.
 */
package com.obvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.obvifen.commonsdk.Function.CommonManger;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.commonsdk.RealCommActivity;
import com.obvifen.commonsdk.RealCommWithoutPhoneActivity;
import com.obvifen.commonsdk.util.ResUtil;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends SdkTestSupport {
    /**
     * The test expects user_type "0" for ADULT and "1" for MINOR from the replacement server.
     */
    private static final String ADULT = "110101199001011234";
    private static final String MINOR = "110101201801011234";

    /**
     * JUnit makes a new test instance per test, so this callback starts with a null code each
     * time.
     */
    private final Got got = new Got();

    /**
     * Checks the started intent's target before building, so a wrong screen fails here rather than
     * as a missing view. setup takes the activity through create, start and resume.
     */
    private <T extends Activity> T openRealView(Class<T> screen) {
        QCentroSDK.getInstance().openRealView(got);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void type(Activity screen, String id, String text) {
        ((EditText) screen.findViewById(ResUtil.getId(screen, id))).setText(text);
    }

    private static void click(Activity screen, String id) {
        screen.findViewById(ResUtil.getId(screen, id)).performClick();
    }

    private RealCommWithoutPhoneActivity fillWithoutPhone(String idNumber) throws Exception {
        init();
        login();
        RealCommWithoutPhoneActivity screen = openRealView(RealCommWithoutPhoneActivity.class);
        type(screen, "comm_real_line_without_phone", "李四");
        type(screen, "comm_real_prople_without_phone", idNumber);
        return screen;
    }

    /**
     * Scans every message Robolectric captured. String.valueOf turns a null message into "null"
     * rather than throwing.
     */
    private static void assertNotLogged(String... personal) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String text : personal) {
                assertFalse(item.msg, String.valueOf(item.msg).contains(text));
            }
        }
    }

    /**
     * equals is called on the expected text, so a null latest toast just keeps the wait going.
     */
    private void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adultWithoutPhoneIsVerified() throws Exception {
        RealCommWithoutPhoneActivity screen = fillWithoutPhone(ADULT);

        click(screen, "comm_real_confirm_without_phone");
        // Got writes code last, so once code is set the bundle read below is already in place.
        waitFor(() -> got.code != null);

        assertEquals(Integer.valueOf(0), got.code);
        assertEquals("0", got.bundle.getString("user_type"));
        assertEquals("1", got.bundle.getString("gift_qualification"));
        assertEquals("0", CommonManger.isAnti);
        assertTrue(got.bundle.getString("datatocp").contains("user_type"));
        // None of the typed personal values may appear in any log line.
        assertNotLogged(ADULT, "李四");
    }

    @Test
    public void screensOpenWhenTheSystemRecreatesThem() throws Exception {
        // Clearing the static contexts mimics the system rebuilding a screen without openRealView.
        // The test passes if setup throws nothing.
        setStatic(RealCommActivity.class, "mContext", null);
        setStatic(RealCommWithoutPhoneActivity.class, "mContext", null);

        Robolectric.buildActivity(RealCommActivity.class).setup();
        Robolectric.buildActivity(RealCommWithoutPhoneActivity.class).setup();
    }

    @Test
    public void minorConfirmsTheTeenagerDialogAndIsResubmitted() throws Exception {
        RealCommWithoutPhoneActivity screen = fillWithoutPhone(MINOR);

        click(screen, "comm_real_confirm_without_phone");
        // A minor gets the teenager dialog first, and the callback stays empty until "yes" is
        // clicked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog teenager = ShadowDialog.getLatestDialog();
        assertNull(got.code);
        teenager.findViewById(ResUtil.getId(screen, "comm_teenager_confirm_yes")).performClick();
        waitFor(() -> got.code != null);

        assertFalse(teenager.isShowing());
        assertEquals(Integer.valueOf(0), got.code);
        assertEquals("1", got.bundle.getString("user_type"));
        // Takes the newest user_identity.php request, the resubmission after the dialog. The test
        // expects friendly_warning "0" in it.
        Map<String, String> last = server.received("user_identity.php").get(server.received("user_identity.php").size() - 1);
        assertEquals("0", last.get("friendly_warning"));
    }

    @Test
    public void malformedIdShowsTheServersMessage() throws Exception {
        RealCommWithoutPhoneActivity screen = fillWithoutPhone("11010119900230123X");

        click(screen, "comm_real_confirm_without_phone");
        // A malformed id is expected to show the server's message as a toast and never call back.
        waitForToast("身份证号码不合法");

        assertNull(got.code);
    }

    @Test
    public void phoneScreenSendsACodeAndVerifiesWithIt() throws Exception {
        // Set before init and login so the phone screen is chosen.
        server.openPview = "1";
        init();
        login();
        RealCommActivity screen = openRealView(RealCommActivity.class);
        type(screen, "comm_real_line", "李四");
        type(screen, "comm_real_prople", ADULT);
        type(screen, "comm_real_mobile_num", "13800138000");

        click(screen, "comm_real_mobile_getcodeBtn");
        waitForToast("验证码已发送");
        Button getCode = screen.findViewById(ResUtil.getId(screen, "comm_real_mobile_getcodeBtn"));
        assertFalse(getCode.isEnabled());
        // The button is disabled and counts down. The regex accepts 50 to 55 seconds left,
        // allowing for the time the waits took.
        waitFor(() -> getCode.getText().toString().matches("请5[0-5]秒后重试"));

        // Types a code sure to be wrong: "111111" if the server sent "000000", otherwise "000000".
        type(screen, "comm_real_mobile_message", "000000".equals(server.codeSentTo("13800138000")) ? "111111" : "000000");
        click(screen, "comm_real_confirm");
        waitForToast("验证码错误");
        assertNull(got.code);

        type(screen, "comm_real_mobile_message", server.codeSentTo("13800138000"));
        click(screen, "comm_real_confirm");
        waitFor(() -> got.code != null);
        assertEquals(Integer.valueOf(0), got.code);
        assertNotLogged(ADULT, "李四", "13800138000");
    }

    @Test
    public void withoutLoginTheScreenRefusesAndSendsNothing() throws Exception {
        init();
        int before = server.received("user_identity.php").size();
        RealCommWithoutPhoneActivity screen = openRealView(RealCommWithoutPhoneActivity.class);
        type(screen, "comm_real_line_without_phone", "李四");
        type(screen, "comm_real_prople_without_phone", ADULT);

        click(screen, "comm_real_confirm_without_phone");

        assertEquals("信息不合法", ShadowToast.getTextOfLatestToast());
        // Gives a stray request time to reach the server before the counts are compared.
        Thread.sleep(100);
        assertEquals(before, server.received("user_identity.php").size());
    }

    @Test
    public void antiStatusGivesTheStoredUserType() throws Exception {
        init();
        // Sets the stored flags directly; checkAntiStatus is expected to echo them as user_type
        // and gift_qualification.
        CommonManger.isAnti = "1";
        CommonManger.isAntiGift = "0";

        QCentroSDK.getInstance().checkAntiStatus(got);

        assertEquals(Integer.valueOf(0), got.code);
        assertEquals("1", got.bundle.getString("user_type"));
        assertEquals("0", got.bundle.getString("gift_qualification"));
    }

    @Test
    public void webPageOpensInTheBrowser() throws Exception {
        init();

        QCentroSDK.getInstance().openWebus(Collections.singletonMap("url", "https://game.example/news"), got);

        // With no plugins listed, the page goes to an ACTION_VIEW intent carrying the exact URL.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://game.example/news", browser.getDataString());
        assertEquals(Integer.valueOf(0), got.code);
    }

    @Test
    public void payLimitShowsTheRechargeLimit() throws Exception {
        init();

        QCentroSDK.getInstance().openPayLimit();

        assertTrue(ShadowToast.getTextOfLatestToast().contains("充值金额将受到限制"));
    }

    @Test
    public void commonFuncIsRefusedByThisChannel() throws Exception {
        init();

        QCentroSDK.getInstance().commonFunc(new android.os.Bundle(), got);

        // This channel is expected to refuse commonFunc with code -1.
        assertEquals(Integer.valueOf(-1), got.code);
    }
}
