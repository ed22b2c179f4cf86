/*
 * Plays one user session end to end under Robolectric, against a local CommonServer that records
 * each request and a channel helper that records what reaches the channel side. The user's path is
 * splash agreement, game start with SDK init, login, role upload, pay, real-name entry, the
 * anti-addiction check and logout. Steps that end in an asynchronous callback are awaited with
 * waitFor, which idles the main looper between polls so replies posted there are delivered. The
 * AtomicReference step is shared by several steps as their done signal: it is cleared before a
 * step, and that step's callback sets it. Init must finish before login, because the SDK calls
 * need the game Activity that initSDK stores.
 */
package com.obvifen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_checkAntiStatusCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_loginSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_logoutSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_payCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_realNameCallBack;
import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.PayData;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.commonsdk.RealCommWithoutPhoneActivity;
import com.obvifen.commonsdk.UserData;
import com.obvifen.commonsdk.util.ResUtil;
import com.obvifen.platinfo.api.SplashActivity;
import com.obvifen.server.CommonServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as its user runs it, under Robolectric: the launcher opens SplashActivity, the user
 * agrees, the game starts and initialises the SDK, logs in, enters a server, pays, verifies its
 * real name, checks its anti-addiction status and logs out. Run: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // The server keeps every request under its endpoint name; the counts are printed at the
        // end, and the server is stopped last.
        CommonServer server = new CommonServer();
        server.pointClientHere();
        HuoUnionHelper channel = HuoUnionHelper.getInstance();
        channel.setAccount("player-1", "channel-token-1");

        System.out.println("[user] launching the app");
        // setup() takes SplashActivity through create, start and resume, so its agreement dialog
        // is already showing and getLatestDialog returns it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        System.out.println("[user] agreement shown: " + agreement.isShowing() + ", pressing agree");
        // The agree button's listener dismisses the dialog and calls onConfirm. Robolectric does
        // not launch the Activity that is started next, so it is read from the splash's shadow and
        // built here with that intent.
        agreement.findViewById(ResUtil.getId(splash, "comm_protocol_agree")).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        // initResult stays null until GameActivity's init callback runs, so this waits on init
        // itself rather than on Activity creation.
        waitFor(() -> GameActivity.initResult != null);
        System.out.println("[channel] initialised, landscape " + channel.isLandscape()
                + ", float button shown " + channel.isFloatButtonShown());

        AtomicReference<String> step = new AtomicReference<>("");
        // This logout callback is stored with the login, and the game hears from it only at the
        // logoutSDK call at the end of the run.
        IC_logoutSDKCallBack logout = (code, msg, b) -> {
            System.out.println("[game] logout callback: " + code);
            step.set("logged out");
        };
        QCentroSDK.getInstance().loginSDK((IC_loginSDKCallBack) (code, msg, b) -> {
            // A null bundle means the login carried no uid, so the message is printed instead.
            System.out.println("[game] login callback: " + code + " " + (b == null ? msg : b.getString("comsdk_uid")));
            step.set("logged in");
        }, logout);
        waitFor(() -> !step.get().isEmpty());

        UserData role = new UserData();
        role.type = GAME_ACTION.ENTER_SERVER;
        role.roleId = "r1";
        role.roleName = "勇者";
        role.serverId = "s1";
        role.serverName = "一区";
        role.roleLevel = "12";
        QCentroSDK.getInstance().uploadUserData(role);
        // uploadUserData returns at once; idling runs anything it posted to the main thread before
        // the role info is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[channel] role event received: " + channel.getRoleInfo());

        PayData pay = new PayData();
        pay.price = 6;
        pay.amount = 60;
        pay.moneyName = "元宝";
        pay.desc = "60元宝";
        pay.goodsId = "gold60";
        pay.order = "cp-order-1";
        QCentroSDK.getInstance().pay(pay, (IC_payCallBack) (code, msg, b) ->
                System.out.println("[game] pay callback: " + code + " " + msg));
        // This waits on the channel's order rather than on the pay callback. The channel is opened
        // only after the server has returned a complete pay number, so a received order shows that
        // the whole pay path ran.
        waitFor(() -> channel.getOrder() != null);
        System.out.println("[channel] order received: " + channel.getOrder());

        step.set("");
        QCentroSDK.getInstance().openRealView((IC_realNameCallBack) (code, msg, b) -> {
            System.out.println("[game] real-name callback: " + code + " user_type=" + b.getString("user_type"));
            step.set("verified");
        });
        // openRealView starts its screen from the Activity that initSDK stored, which is the game.
        // That is why the intent comes from the game's shadow. The without-phone screen is
        // expected because open_pview is not "1".
        Activity real = Robolectric.buildActivity(RealCommWithoutPhoneActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        System.out.println("[user] real-name screen shown, filling name and an adult ID number");
        ((EditText) real.findViewById(ResUtil.getId(real, "comm_real_line_without_phone"))).setText("李四");
        ((EditText) real.findViewById(ResUtil.getId(real, "comm_real_prople_without_phone"))).setText("110101199001011234");
        real.findViewById(ResUtil.getId(real, "comm_real_confirm_without_phone")).performClick();
        waitFor(() -> !step.get().isEmpty());

        QCentroSDK.getInstance().checkAntiStatus((IC_checkAntiStatusCallBack) (code, msg, b) ->
                System.out.println("[game] anti-addiction callback: " + code + " user_type=" + b.getString("user_type")
                        + " gift_qualification=" + b.getString("gift_qualification")));
        // The anti-addiction result goes through the binder's callback; idling lets anything that
        // path posts reach the printing callback.
        shadowOf(Looper.getMainLooper()).idle();

        step.set("");
        QCentroSDK.getInstance().logoutSDK();
        waitFor(() -> !step.get().isEmpty());
        System.out.println("[server] received: login " + server.received("login.php").size()
                + ", charge " + server.received("charge.php") + ", real name " + server.received("user_identity.php").size());
        server.stop();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each time, which gives
     * about 5 seconds of sleeping plus idle time. The final check after the loop turns a condition
     * that never became true into an AssertionError.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
