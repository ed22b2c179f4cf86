/*
 * Declares everything the game calls on the SDK: init, login and logout, payment, exit,
 * anti-addiction and real-name checks, web pages, role data, statistics, and forwarding of
 * Activity lifecycle events and results.
 */
package com.obvifen.commonsdk.Function;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvifen.commonsdk.CallBack.ICallBack.IC_SdkCallGame;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_checkAntiStatusCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_commonFuncCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_exitSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_initCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_loginSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_logoutSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_openWebusCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_payCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_realNameCallBack;
import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.UserData;

import java.util.Map;

/**
 * Every call the game makes on the SDK, from QCentroSDK through BinderLayer to BeforeGameToSdk.
 */
public interface ICommFunction {
    void initSDK(Activity activity, IC_initCallBack ic_initCallBack, IC_exitSDKCallBack ic_exitSDKCallBack);

    void setSdkCallGame(IC_SdkCallGame ic_sdkCallGame);

    /**
     * Both callbacks are given at login; the tests show the logout callback receiving 0 later,
     * after logoutSDK.
     */
    void loginSDK(IC_loginSDKCallBack ic_loginSDKCallBack, IC_logoutSDKCallBack ic_logoutSDKCallBack);

    void logoutSDK();

    void pay(Map<String, Object> payMap, IC_payCallBack ic_payCallBack);

    /**
     * exitSDK only starts the channel's exit flow. exitGame ends the process, and the tests check
     * that it exits with status 0 and finishes the game Activity.
     */
    void exitSDK();

    void exitGame();

    void checkAntiStatus(IC_checkAntiStatusCallBack ic_checkAntiStatusCallBack);

    void openRealView(IC_realNameCallBack realNameCallBack);

    void openWebus(Map<String, Object> map, IC_openWebusCallBack ic_openWebusCallBack);

    void openPayLimit();

    void uploadUserData(UserData userInfo);

    void commonFunc(Bundle b, IC_commonFuncCallBack callback);

    /**
     * The game calls these from its Activity's matching callbacks; in the tests, onResume shows
     * the channel's float button and onStop hides it.
     */
    void onCreate(Bundle savedInstanceState);

    void onStop();

    void onDestroy();

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onConfigurationChanged(Configuration configuration);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * There are two forms: a custom action name with a Bundle of extra fields, or a GAME_ACTION
     * whose name is sent as the action. The tests see both arrive at lost_rate.php with game_id,
     * ditch_id and device_id added.
     */
    void sendStatistics(String actionName, Bundle sendBuddle);

    void sendStatistics(GAME_ACTION typeExit);
}
