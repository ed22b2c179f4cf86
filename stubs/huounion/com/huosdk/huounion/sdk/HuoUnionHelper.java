// Stand-in for the HuoUnion channel SDK (sign-in and billing; not served by any registry). It answers on the
// main looper as a channel SDK does: the account to sign in is the one the example or a test set, and a
// payment stays unpaid unless a test's own call set it paid.
package com.huosdk.huounion.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;

public class HuoUnionHelper {
    private static final HuoUnionHelper instance = new HuoUnionHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IHuoUnionSDKCallback callback;
    private boolean landscape;
    private String accountId;
    private String accountToken;
    private boolean paid;
    private int loginCount;
    private boolean floatButtonShown;
    private boolean exitAsked;
    private Order order;
    private HuoUnionUserInfo roleInfo;

    public static HuoUnionHelper getInstance() {
        return instance;
    }

    public void init(Activity activity, IHuoUnionSDKCallback callback, boolean isLandScape) {
        this.callback = callback;
        this.landscape = isLandScape;
        main.post(() -> callback.onInitResult(1, "init success"));
    }

    public void login() {
        loginCount++;
        if (accountId == null) {
            main.post(() -> callback.onLoginFail(-1, "no account signed in"));
            return;
        }
        UserToken token = new UserToken();
        token.cp_mem_id = accountId;
        token.cp_user_token = accountToken;
        main.post(() -> callback.onLoginSuccess(token));
    }

    public void logout() {
        main.post(() -> callback.onLogoutFinished(1));
    }

    public void pay(Order order) {
        this.order = order;
        if (paid) {
            main.post(() -> callback.onPaySuccess());
        } else {
            main.post(() -> callback.onPayFail(-1, "unpaid"));
        }
    }

    public void submitRoleEvent(HuoUnionUserInfo info) {
        this.roleInfo = info;
        main.post(() -> callback.submitRoleEventResult(1, "ok"));
    }

    public void exitGame() {
        exitAsked = true;
        main.post(() -> callback.onExitGameResult(0));
    }

    public void showFloatButton() {
        floatButtonShown = true;
    }

    public void hideFloatButton() {
        floatButtonShown = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    // What the example or a test sets and reads.
    public void setAccount(String uid, String token) {
        accountId = uid;
        accountToken = token;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isLandscape() { return landscape; }
    public int getLoginCount() { return loginCount; }
    public boolean isFloatButtonShown() { return floatButtonShown; }
    public boolean isExitAsked() { return exitAsked; }
    public Order getOrder() { return order; }
    public HuoUnionUserInfo getRoleInfo() { return roleInfo; }
}
