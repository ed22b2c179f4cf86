/*
 * Stands in for the game: onCreate hands this Activity and its init and exit callbacks to the SDK,
 * and onResume and onStop are forwarded so the SDK can pass them on to the channel adapter and
 * plugins. The init callback stores its code in initResult, which the example run polls.
 */
package com.obvifen.example;

import android.app.Activity;
import android.os.Bundle;

import com.obvifen.commonsdk.CallBack.ICallBack.IC_exitSDKCallBack;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_initCallBack;
import com.obvifen.commonsdk.QCentroSDK;

/**
 * The example game's main Activity (MAIN_ACTIVITY_NAME): it initialises the SDK and forwards its
 * lifecycle, printing what its callbacks receive.
 */
public class GameActivity extends Activity {
    /**
     * Volatile, so a write from whichever thread runs the init callback is seen by the loop that
     * polls it.
     */
    public static volatile Integer initResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("[game] GameActivity started, calling initSDK");
        QCentroSDK.getInstance().initSDK(this, new IC_initCallBack() {
            @Override
            public void callBack(int code, String msg, Bundle bundle) {
                System.out.println("[game] init callback: " + code);
                initResult = code;
            }
        }, new IC_exitSDKCallBack() {
            @Override
            public void callBack(int code, String msg, Bundle bundle) {
                System.out.println("[game] exit callback: " + code);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        QCentroSDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        QCentroSDK.getInstance().onStop();
    }
}
