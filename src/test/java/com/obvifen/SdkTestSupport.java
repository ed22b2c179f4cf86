/*
 * resetSdk runs before every test. It points the one shared CommonServer at the client and nulls
 * the SDK singletons and static flags. It then clears the stored uid, token, time and open_pview
 * and resets the channel stub's account and paid flag. Only after that does it build a fresh game
 * Activity. Tests then call init and login, which block on a Got callback. waitFor and idle let
 * main-looper posts run. setStatic and exitStatus reach into statics and System.exit.
 */
package com.obvifen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.CallBack.CommCallGameManager;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_checkAntiStatusCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_commonFuncCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_exitSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_initCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_loginSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_logoutSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_openWebusCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_payCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_realNameCallBack;
import com.obvifen.commonsdk.Function.BeforeGameToSdk;
import com.obvifen.commonsdk.Function.BeforeSdkToGame;
import com.obvifen.commonsdk.Function.CommonManger;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.QdPluginsManager;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.configure.QdDeviceInfo;
import com.obvifen.server.CommonServer;
import com.obvifen.sourcecodes.QdConfigIni;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * What the tests share: the common server's replacement, a fresh SDK per test (Robolectric keeps
 * static singletons between tests) and a game Activity that calls it.
 */
public abstract class SdkTestSupport {
    /**
     * Static so a single server serves every test; it is created on first use only.
     */
    protected static CommonServer server;
    /**
     * The channel stub is one process-wide object, so resetSdk resets its account and paid flag
     * instead of replacing it.
     */
    protected final HuoUnionHelper channel = HuoUnionHelper.getInstance();
    protected Activity game;

    /** A game callback of every kind that keeps what it got. */
    public static class Got implements IC_initCallBack, IC_exitSDKCallBack, IC_loginSDKCallBack,
            IC_logoutSDKCallBack, IC_payCallBack, IC_checkAntiStatusCallBack, IC_realNameCallBack,
            IC_openWebusCallBack, IC_commonFuncCallBack {
        /**
         * Volatile and written last in callBack, so a thread polling code sees msg and bundle once
         * code is set.
         */
        public volatile Integer code;
        public String msg;
        public Bundle bundle;

        @Override
        public void callBack(int code, String msg, Bundle bundle) {
            this.msg = msg;
            this.bundle = bundle;
            this.code = code;
        }
    }

    @Before
    public void resetSdk() throws Exception {
        if (server == null) {
            server = new CommonServer();
        }
        server.pointClientHere();
        server.openPview = "0";
        // Each listed class must declare a static field named "instance". Otherwise
        // getDeclaredField throws and every test fails in setup.
        for (Class<?> c : new Class<?>[]{QdPlatInfo.class, QdDeviceInfo.class, QdPluginsManager.class,
                CommonManger.class, BeforeGameToSdk.class, BeforeSdkToGame.class, CommCallGameManager.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(BinderLayer.class, "binderLayer", null);
        BinderLayer.platformSdk = null;
        CommonManger.comHasInit = false;
        CommonManger.uidS = null;
        CommonManger.isAnti = null;
        CommonManger.isAntiGift = null;
        for (String key : new String[]{QdConfig.Qd_ComSdk_UID, QdConfig.Qd_ComSdk_Token, QdConfig.Qd_ComSdk_Time, "open_pview"}) {
            QdConfig.set(key, null);
        }
        // With an account set, channel login succeeds. With paid false, every pay fails with
        // "unpaid" until a test sets it paid.
        channel.setAccount("channel-user", "channel-token");
        channel.setPaid(false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A settings section as the config holds it; a test that changes it puts it back. */
    protected static HashMap<String, String> section(String name) {
        QdConfigIni.initParams();
        return QdConfigIni.getParams().get(name);
    }

    protected Got init() throws Exception {
        Got got = new Got();
        QCentroSDK.getInstance().initSDK(game, got, new Got());
        // Waits on the first callback's code, then idles once more to run posts queued after that
        // callback.
        waitFor(() -> got.code != null);
        idle();
        return got;
    }

    protected Got login() throws Exception {
        Got got = new Got();
        QCentroSDK.getInstance().loginSDK(got, new Got());
        waitFor(() -> got.code != null);
        return got;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds. Each round drains the
        // main looper first, so posted callbacks get delivered. The final assert fails with "timed
        // out" if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs r and answers the status it ended the process with; the process goes on. */
    protected static int exitStatus(Runnable r) {
        // A local exception carries the exit status out of the SecurityManager.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        SecurityManager old = System.getSecurityManager();
        // This manager allows every permission but throws on checkExit, so System.exit inside r
        // unwinds here instead of ending the JVM. The old manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            r.run();
        } catch (Exit e) {
            return e.status;
        } finally {
            System.setSecurityManager(old);
        }
        // Reached only if r returned without calling System.exit.
        throw new AssertionError("the process did not end");
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField only finds fields declared on c itself, not inherited ones. The null
        // target in set works because the field is static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
