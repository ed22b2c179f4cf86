/*
 * Holds one game callback of each kind in a singleton made on first use. BeforeGameToSdk's entry
 * points store the callbacks here, and BeforeSdkToGame reads them back when a result arrives. Each
 * setter replaces the previous value, so if the game calls pay twice, any later pay result goes to
 * the second callback. Nothing here clears a slot.
 */
package com.obvifen.commonsdk.CallBack;

import com.obvifen.commonsdk.CallBack.ICallBack.IC_SdkCallGame;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_checkAntiStatusCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_exitSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_initCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_loginSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_logoutSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_openWebusCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_payCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_realNameCallBack;
import com.obvifen.commonsdk.ICommonCallback;

/**
 * Keeps the game's callbacks; the latest one set for each result wins.
 */
public class CommCallGameManager {
    /**
     * Created on the first getInstance call and kept for the life of the process, so callbacks
     * survive across Activities.
     */
    private static CommCallGameManager instance = null;

    private ICommonCallback iCommonCallback;
    /**
     * Stored by BeforeGameToSdk.setSdkCallGame.
     */
    private IC_SdkCallGame ic_sdkCallGame;
    /**
     * Read by BeforeSdkToGame.initCallBack without a null check, so it must be set before the
     * channel reports init.
     */
    private IC_initCallBack ic_initCallBack;
    private IC_exitSDKCallBack ic_exitSDKCallBack;
    /**
     * Stored together with the logout callback on each loginSDK call. The login callback is handed
     * to the server validation when the channel reports success.
     */
    private IC_loginSDKCallBack ic_loginSDKCallBack;
    /**
     * Comes from the most recent loginSDK call; every later logout result, from whatever source,
     * goes here.
     */
    private IC_logoutSDKCallBack ic_logoutSDKCallBack;
    /**
     * Replaced at the start of each pay call. The failure path for the pay number and the
     * channel's later result both reach this one.
     */
    private IC_payCallBack ic_payCallBack;
    /**
     * Set right before checkAntiStatus dispatches its answer, so that answer always finds this
     * call's callback.
     */
    private IC_checkAntiStatusCallBack ic_checkAntiStatusCallBack;
    /**
     * Set before the real-name screen starts; the screen's result is delivered through
     * BeforeSdkToGame.openRealViewCallBack.
     */
    private IC_realNameCallBack ic_realNameCallBack;
    /**
     * Set before the page opens, and read when the 1200 status comes back through the binder.
     */
    private IC_openWebusCallBack ic_openWebusCallBack;

    public static CommCallGameManager getInstance() {
        if (instance == null) {
            instance = new CommCallGameManager();
        }
        return instance;
    }

    public ICommonCallback getiCommonCallback() { return iCommonCallback; }
    public void setiCommonCallback(ICommonCallback iCommonCallback) { this.iCommonCallback = iCommonCallback; }

    public IC_SdkCallGame getIc_sdkCallGame() { return ic_sdkCallGame; }
    public void setIc_sdkCallGame(IC_SdkCallGame ic_sdkCallGame) { this.ic_sdkCallGame = ic_sdkCallGame; }

    public IC_initCallBack getIc_initCallBack() { return ic_initCallBack; }
    public void setIc_initCallBack(IC_initCallBack ic_initCallBack) { this.ic_initCallBack = ic_initCallBack; }

    public IC_exitSDKCallBack getIc_exitSDKCallBack() { return ic_exitSDKCallBack; }
    public void setIc_exitSDKCallBack(IC_exitSDKCallBack ic_exitSDKCallBack) { this.ic_exitSDKCallBack = ic_exitSDKCallBack; }

    public IC_loginSDKCallBack getIc_loginSDKCallBack() { return ic_loginSDKCallBack; }
    public void setIc_loginSDKCallBack(IC_loginSDKCallBack ic_loginSDKCallBack) { this.ic_loginSDKCallBack = ic_loginSDKCallBack; }

    public IC_logoutSDKCallBack getIc_logoutSDKCallBack() { return ic_logoutSDKCallBack; }
    public void setIc_logoutSDKCallBack(IC_logoutSDKCallBack ic_logoutSDKCallBack) { this.ic_logoutSDKCallBack = ic_logoutSDKCallBack; }

    public IC_payCallBack getIc_payCallBack() { return ic_payCallBack; }
    public void setIc_payCallBack(IC_payCallBack ic_payCallBack) { this.ic_payCallBack = ic_payCallBack; }

    public IC_checkAntiStatusCallBack getIc_checkAntiStatusCallBack() { return ic_checkAntiStatusCallBack; }
    public void setIc_checkAntiStatusCallBack(IC_checkAntiStatusCallBack ic_checkAntiStatusCallBack) { this.ic_checkAntiStatusCallBack = ic_checkAntiStatusCallBack; }

    public IC_realNameCallBack getIc_realNameCallBack() { return ic_realNameCallBack; }
    public void setIc_realNameCallBack(IC_realNameCallBack ic_realNameCallBack) { this.ic_realNameCallBack = ic_realNameCallBack; }

    public IC_openWebusCallBack getIc_openWebusCallBack() { return ic_openWebusCallBack; }
    public void setIc_openWebusCallBack(IC_openWebusCallBack ic_openWebusCallBack) { this.ic_openWebusCallBack = ic_openWebusCallBack; }
}
