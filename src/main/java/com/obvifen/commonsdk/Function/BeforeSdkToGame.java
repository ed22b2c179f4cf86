/*
 * Passes results that BinderLayer's callback has already mapped to the game's callback of the
 * matching kind, stored by BeforeGameToSdk in CommCallGameManager. The callback is called without
 * a null check, so it must have been stored before the result arrives. A login success goes first
 * to CommonManger for validation, which then calls the game's login callback itself. A logout
 * success first clears the stored uid, token and time and tells the plugins.
 */
package com.obvifen.commonsdk.Function;

import android.os.Bundle;

import com.obvifen.commonsdk.CallBack.CommCallGameManager;
import com.obvifen.commonsdk.QdPluginsManager;
import com.obvifen.commonsdk.configure.QdConfig;

/**
 * Hands the channel's results, as BinderLayer.callback maps them, to the game's callbacks.
 */
public class BeforeSdkToGame {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BeforeSdkToGame instance = null;

    public static BeforeSdkToGame getInstance() {
        if (instance == null) {
            instance = new BeforeSdkToGame();
        }
        return instance;
    }

    public void initCallBack(int code, String msg, Bundle bundle) {
        CommCallGameManager.getInstance().getIc_initCallBack().callBack(code, msg, bundle);
    }

    public void exitSDKCallBack(int code, String msg, Bundle bundle) {
        CommCallGameManager.getInstance().getIc_exitSDKCallBack().callBack(code, msg, bundle);
    }

    /**
     * A channel login (code 0) is checked with the common server before the game hears of it;
     * other codes pass to the game unchanged.
     */
    public void loginSDKCallBack(int code, String msg, Bundle bundle) {
        if (code == 0) {
            // The game's login callback is handed to the validation, so after a channel success
            // the game hears only the validated result.
            CommonManger.getInstance().validateLogin(bundle, CommCallGameManager.getInstance().getIc_loginSDKCallBack());
            return;
        }
        CommCallGameManager.getInstance().getIc_loginSDKCallBack().callBack(code, msg, bundle);
    }

    public void logoutSDKCallBack(int code, String msg, Bundle bundle) {
        // Only a successful logout clears state; any other code reaches the game with the ids left
        // in place.
        if (code == 0) {
            // Cleared before the game's callback runs, so the game already sees no uid or token
            // inside that callback.
            CommonManger.uidS = null;
            QdConfig.set(QdConfig.Qd_ComSdk_UID, null);
            QdConfig.set(QdConfig.Qd_Sdk_UID, null);
            QdConfig.set(QdConfig.Qd_ComSdk_Token, null);
            QdConfig.set(QdConfig.Qd_ComSdk_Time, null);
            QdPluginsManager.getInstance().logout();
        }
        CommCallGameManager.getInstance().getIc_logoutSDKCallBack().callBack(code, msg, bundle);
    }

    public void paySDKCallBack(int code, String msg, Bundle bundle) {
        // Reached from the channel's result and also from BeforeGameToSdk.pay's failure path with
        // code -1.
        CommCallGameManager.getInstance().getIc_payCallBack().callBack(code, msg, bundle);
    }

    public void checkAntiStatusCallBack(int code, String msg, Bundle bundle) {
        CommCallGameManager.getInstance().getIc_checkAntiStatusCallBack().callBack(code, msg, bundle);
    }

    public void openRealViewCallBack(int code, String msg, Bundle bundle) {
        CommCallGameManager.getInstance().getIc_realNameCallBack().callBack(code, msg, bundle);
    }

    public void openWebusCallBack(int code, String msg, Bundle bundle) {
        CommCallGameManager.getInstance().getIc_openWebusCallBack().callBack(code, msg, bundle);
    }
}
