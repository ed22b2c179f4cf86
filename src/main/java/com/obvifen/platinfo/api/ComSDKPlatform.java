/*
 * Adapts the common SDK calls inherited from ComSDKAbstract onto the HuoUnion SDK. Each do*
 * override forwards to the base class and then, where the channel needs it, calls the shared
 * HuoUnionHelper. Initialization starts from the constructor or doinit, which stores the activity
 * and posts sdkHelper.init to the UI thread. The init callback sets hasInit and replays a login
 * the game asked for earlier. Login, logout, pay and role events go through HuoUnionHelper, and
 * iHuoUnionSDKCallback sends login success and logout back to binder.callback with numeric codes.
 */
package com.obvifen.platinfo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;
import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QdPlatInfo;

import java.util.Map;

public class ComSDKPlatform extends ComSDKAbstract {
    private static final String TAG = "HuoUnionSDK";
    /**
     * Static, so every instance shares the activity passed most recently to the constructor or
     * doinit, and all runOnUiThread posts go through it.
     */
    private static Activity mContext;
    /**
     * Assigned in doinit, and every SDK-facing method dereferences it, so doinit must run before
     * any of them.
     */
    HuoUnionHelper sdkHelper;
    /**
     * Becomes true only when onInitResult receives status code 1. It decides whether
     * doOpenCommonLogin logs in directly or requests init again.
     */
    boolean hasInit = false;
    /**
     * The role fields hold the values copied by the latest subUserInfo call and are overwritten on
     * each role event.
     */
    private String roleName = "";
    private String roleID = "";
    private String serverName = "";
    private String serverID = "";
    private String roleLevel = "";
    /**
     * Read once when the object is created. The value "1" makes initChannelSdk start the SDK in
     * portrait, and any other value keeps landscape.
     */
    private String screenOrientation = QdPlatInfo.getInstance().getPlatInfoValue("screenOrientation");
    boolean isLandScape = true;
    /**
     * Records a login request made before init succeeded, so onInitResult can perform it once; it
     * is cleared after that replay.
     */
    boolean hasCallLogin = false;

    public ComSDKPlatform() {}

    /**
     * Besides storing the activity and binder, this calls doinit at once, so constructing the
     * object starts SDK initialization.
     */
    public ComSDKPlatform(Activity context, BinderLayer binderLayer) {
        mContext = context;
        binder = binderLayer;
        doinit(context);
    }

    /**
     * Reports uid and token to the common layer under callback code 115, with status 0 and an
     * empty message; binder must already be set.
     */
    private void LoginSuccess(String uid, String token) {
        printLog("SDK login successful,call to commonsdk");
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("token", token);
        printLog("Login Bundle: uid = " + uid);
        binder.callback.commonCallFunc(115, 0, "", bundle);
    }

    private static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * isLandScape only ever changes from true to false here. For example, screenOrientation "1"
     * gives portrait init, while "0" leaves landscape.
     */
    private void initChannelSdk() {
        if (screenOrientation.equals("1")) {
            isLandScape = false;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printLog("Game call sdk init!");
                sdkHelper.init(mContext, iHuoUnionSDKCallback, isLandScape);
            }
        });
    }

    private void printLog(String log) {
        Log.d(TAG, log);
    }

    /**
     * Posted to the UI thread, so it can be called both from SDK callbacks and from game threads.
     */
    private void sdkLogin() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printLog("SDK login...");
                sdkHelper.login();
            }
        });
    }

    /**
     * Shared by enter-server ("1"), create-role ("2") and level-up ("3"), which differ only in the
     * event string. A null map is logged and ignored; values are cast to String, so a non-String
     * value throws ClassCastException.
     */
    private void subUserInfo(Map<String, Object> params, String event) {
        printLog("subUserInfo begin,action = " + event);
        if (null == params) {
            printLog("subUserInfo params is null");
            return;
        }
        // These assignments overwrite the stored role fields, and a missing key stores null.
        roleID = (String) params.get("rid");
        roleName = (String) params.get("roleName");
        serverID = (String) params.get("sid");
        serverName = (String) params.get("serverName");
        roleLevel = (String) params.get("roleLevel");
        String roleCreateTime = (String) params.get("roleCTime");
        final HuoUnionUserInfo huoUnionUserInfo = new HuoUnionUserInfo();
        huoUnionUserInfo.setEvent(event);
        huoUnionUserInfo.setServerId(serverID);
        huoUnionUserInfo.setServerName(serverName);
        huoUnionUserInfo.setRoleId(roleID);
        huoUnionUserInfo.setRoleName(roleName);
        // parseInt runs before the UI post, so a missing or non-numeric roleLevel throws here and
        // nothing is submitted; "12" sends level 12. The VIP level is always sent as 0.
        huoUnionUserInfo.setRoleLevel(Integer.parseInt(roleLevel));
        huoUnionUserInfo.setRoleVip(0);
        // The info object is final so that the anonymous Runnable can capture it and submit it
        // later on the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkHelper.submitRoleEvent(huoUnionUserInfo);
            }
        });
    }

    @Override
    public void dodoSdkQuit(Runnable run) {

    }

    @Override
    public void doSendStatistic(int cmd, String eventAction, ICommonCallback callback) {
        super.doSendStatistic(cmd, eventAction, callback);
    }

    @Override
    public void doOnCreateRole(Map<String, Object> params) {
        printLog("Game call doOnCreateRole!");
        printLog("doOnCreateRole params = " + params);
        subUserInfo(params, "2");
    }

    @Override
    public void doOpenCommonLogin(ICommonCallback callback) {
        // Set before the branch so that, while init has not finished, the successful init callback
        // carries out this login.
        super.doOpenCommonLogin(callback);
        hasCallLogin = true;
        printLog("Game call SDK login! hasInit" + hasInit);
        if (hasInit) {
            printLog("SDK init true call login!");
            sdkLogin();
        } else {
            printLog("SDK init false call login!");
            // When init has not succeeded, init is requested again instead of logging in, and the
            // login then happens from onInitResult. This call runs on the calling thread, unlike
            // the one in initChannelSdk.
            sdkHelper.init(mContext, iHuoUnionSDKCallback, isLandScape);
        }
    }

    @Override
    public void doopenLoginExtra(int loginExtra, ICommonCallback iCommonCallback) {
        super.doopenLoginExtra(loginExtra, iCommonCallback);
    }

    @Override
    public void doexit() {
        printLog("Game call SDK doexit!");
        super.doexit();
        sdkHelper.exitGame();
    }

    @Override
    public void dologin(Map<String, Object> loginExtInfo) {
        super.dologin(loginExtInfo);
    }

    @Override
    public void dologout(String cpLogout, ICommonCallback callback) {
        printLog("Game call SDK logout!");
        super.dologout(cpLogout, callback);
        // Logout completes asynchronously in onLogoutFinished, which notifies the common layer.
        sdkHelper.logout();
    }

    /**
     * Order matters: mContext and sdkHelper must be assigned before initChannelSdk, which uses
     * both.
     */
    @Override
    public void doinit(Activity context) {
        super.doinit(context);
        mContext = context;
        sdkHelper = HuoUnionHelper.getInstance();
        initChannelSdk();
    }

    @Override
    public void doonActivityResult(int requestCode, int resultCode, Intent data) {
        printLog("doonActivityResult call SDK!");
        super.doonActivityResult(requestCode, resultCode, data);
        sdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doonConfigurationChanged(Configuration newConfig) {
        super.doonConfigurationChanged(newConfig);
    }

    @Override
    public void doonDestroy() {
        printLog("doonDestroy call SDK!");
        super.doonDestroy();
    }

    @Override
    public void doonNewIntent(Intent intent) {
        printLog("doonNewIntent call SDK!");
        super.doonNewIntent(intent);
        sdkHelper.onNewIntent(intent);
    }

    @Override
    public void doonPause() {
        printLog("doonPause call SDK!");
        super.doonPause();
    }

    @Override
    public void doonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        printLog("doonRequestPermissionsResult call SDK!");
        super.doonRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void doonRestart() {
        printLog("doonRestart call SDK!");
        super.doonRestart();
        sdkHelper.onRestart();
    }

    /**
     * The float button is shown on each resume and hidden on each stop, so it is visible only
     * while the activity is in the foreground.
     */
    @Override
    public void doonResume() {
        printLog("doonResume call SDK!");
        super.doonResume();
        printLog("Game call sdk showFloatButton!");
        sdkHelper.showFloatButton();
    }

    @Override
    public void doonStart() {
        super.doonStart();
    }

    @Override
    public void doonStop() {
        printLog("doonStop call SDK!");
        super.doonStop();
        printLog("Game call sdk hideFloatButton!");
        sdkHelper.hideFloatButton();
    }

    @Override
    public void doopenPay(Map<String, Object> params, ICommonCallback callback) {
        // params must be non-null, since every entry is iterated and logged as "[ key : value ],
        // ".
        super.doopenPay(params, callback);
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            data.append("[ " + entry.getKey() + " : ");
            data.append(entry.getValue() + " ], ");
        }
        printLog("doopenPay params: " + data.toString());
        String out_trade_no = (String) params.get("comsdkOrder");
        String productName = (String) params.get("moneyName");
        String productDesc = (String) params.get("description");
        // Price stays 0.0 when "price" is missing or cannot be parsed, and the exception is only
        // printed. For example, "6" becomes 6.0 and "abc" stays 0.0.
        float productPrice = 0.0f;
        try {
            productPrice = Float.valueOf((String) params.get("price"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String productId = (String) params.get("comsdkPayExt2");
        // The order is always one unit in CNY, with isStandard 2 and an empty ext. comsdkOrder
        // becomes the CP order id, and comsdkPayExt2 becomes the product id.
        final Order payInfoBean = new Order();
        payInfoBean.setIsStandard(2);
        payInfoBean.setCurrency("CNY");
        payInfoBean.setCpOrderId(out_trade_no);
        payInfoBean.setProductPrice(productPrice);
        payInfoBean.setProductId(productId);
        payInfoBean.setProductCnt(1);
        payInfoBean.setProductName(productName);
        payInfoBean.setProductDesc(productDesc);
        payInfoBean.setExt("");

        // Pay results come back in onPaySuccess and onPayFail, which only log them.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printLog("Game call sdk pay!");
                sdkHelper.pay(payInfoBean);
            }
        });
    }

    @Override
    public void doOnEnterServer(Map<String, Object> params) {
        printLog("Game call doOnEnterServer!");
        printLog("doOnEnterServer params = " + params);
        subUserInfo(params, "1");
    }

    @Override
    public void doOnLevelUp(Map<String, Object> params) {
        printLog("Game call doOnLevelUp!");
        printLog("doOnLevelUp params = " + params);
        subUserInfo(params, "3");
    }

    @Override
    public void doopenUserPanel() {
        super.doopenUserPanel();
    }

    @Override
    public void dosetUserInfo(int i, int i1, int i2, String s, String s1, String s2, String s3, int i3, String s4) {
        super.dosetUserInfo(i, i1, i2, s, s1, s2, s3, i3, s4);
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when the constructor's doinit passes it to init.
     */
    IHuoUnionSDKCallback iHuoUnionSDKCallback = new IHuoUnionSDKCallback() {
        @Override
        public void onExitGameResult(int statusCode) {
            printLog("SDK callback exit game！");
            printLog("exit game params : status code = " + statusCode);
        }

        @Override
        public void onInitResult(int statusCode, String message) {
            printLog("SDK callback init！");
            printLog("init params : status code = " + statusCode + " ,message = " + message);
            // Only status 1 counts as success. Any other code leaves hasInit false, so the next
            // doOpenCommonLogin requests init again.
            if (statusCode == 1) {
                printLog("SDK init successful! hasCallLogin" + hasCallLogin);
                hasInit = true;
                if (hasCallLogin) {
                    printLog("SDK call login again!");
                    sdkLogin();
                    // Cleared after posting, so one pending request yields one login.
                    hasCallLogin = false;
                }
            }
        }

        @Override
        public void onLoginFail(int statusCode, String message) {
            printLog("SDK callback login failed! status code = " + statusCode + " ,message = " + message);
        }

        @Override
        public void onLoginSuccess(UserToken userToken) {
            printLog("SDK callback login successful!");
            // cp_mem_id becomes the uid and cp_user_token the token passed to the common layer.
            String uid = userToken.cp_mem_id;
            String token = userToken.cp_user_token;
            printLog("login successful params : uid = " + uid);
            LoginSuccess(uid,token);
        }

        @Override
        public void onLogoutFinished(int statusCode) {
            printLog("SDK callback logout finished!");
            printLog("SDK callback logout status code = " + statusCode);
            // Reports logout under code 120 with status 0 and no bundle, whatever statusCode the
            // SDK returned.
            binder.callback.commonCallFunc(120, 0, "", null);
        }

        @Override
        public void onPayFail(int statusCode, String message) {
            printLog("SDK callback pay failed！");
            printLog("pay params : status code = " + statusCode + " ,message = " + message);
        }

        @Override
        public void onPaySuccess() {
            printLog("SDK callback pay successful!");
        }

        @Override
        public void submitRoleEventResult(int statusCode, String message) {
            printLog("SDK callback submitRoleEvent!");
            printLog("submitRoleEvent params : status code = " + statusCode + " ,message = " + message);
        }
    };
}
