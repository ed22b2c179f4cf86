/*
 * Defines the hooks that a channel adapter overrides. BeforeGameToSdk calls each hook in step with
 * the matching game call or lifecycle event. Every do method here is empty except doinit, which
 * reports status 100 through the binder's callback. setBinder must come before doinit, because
 * binder is used without a check. With no overrides, every call still returns, but login, logout
 * and pay never report a result.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Map;

/**
 * Base of every channel adapter (com.obvifen.platinfo.api.ComSDKPlatform). The do* methods do
 * nothing here; an adapter overrides those its channel needs and reports results through
 * binder.callback.
 */
public abstract class ComSDKAbstract {
    /**
     * Static, so one value is shared by every adapter instance.
     */
    public static String AppId;
    public static String AppKey;

    /**
     * The adapter's only way back to the game: results passed to binder.callback are routed on to
     * the game's callbacks.
     */
    protected BinderLayer binder;

    public void setBinder(BinderLayer binder) {
        this.binder = binder;
    }

    /**
     * Reports the common layer's init to the game (status 100).
     */
    public void doinit(Activity context) {
        binder.callback.commonCallFunc(100, 0, "", null);
    }

    public void dodoSdkQuit(Runnable run) {
    }

    public void doSendStatistic(int cmd, String eventAction, ICommonCallback callback) {
    }

    public void doOnCreateRole(Map<String, Object> params) {
    }

    public void doOnEnterServer(Map<String, Object> params) {
    }

    public void doOnLevelUp(Map<String, Object> params) {
    }

    public void doOpenCommonLogin(ICommonCallback callback) {
    }

    public void doopenLoginExtra(int loginExtra, ICommonCallback iCommonCallback) {
    }

    public void dologin(Map<String, Object> loginExtInfo) {
    }

    public void dologout(String cpLogout, ICommonCallback callback) {
    }

    public void doexit() {
    }

    public void doopenPay(Map<String, Object> params, ICommonCallback callback) {
    }

    public void doopenUserPanel() {
    }

    public void dosetUserInfo(int i, int i1, int i2, String s, String s1, String s2, String s3, int i3, String s4) {
    }

    public void doonActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doonConfigurationChanged(Configuration newConfig) {
    }

    public void doonDestroy() {
    }

    public void doonNewIntent(Intent intent) {
    }

    public void doonPause() {
    }

    public void doonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void doonRestart() {
    }

    public void doonResume() {
    }

    public void doonStart() {
    }

    public void doonStop() {
    }
}
