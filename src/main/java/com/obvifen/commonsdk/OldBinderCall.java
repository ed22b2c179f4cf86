/*
 * Adapts an index-based call interface to the QCentroSDK singleton. doCallFunc maps an integer
 * function index to one SDK action, reading any arguments out of the params map by fixed keys.
 * doReturnFunc does the same for calls that hand a string back. The activity and common callback
 * given to the constructor are read only when index 1 initializes the SDK. That call registers the
 * callback so the SDK's deprecated callback-free methods can report results through it. Indexes
 * outside either switch do nothing.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvifen.commonsdk.log.ObvifenLoggerHelper;

import java.util.Map;

public class OldBinderCall implements IBinderCall, IReturnCall {
    private Activity activity;
    /**
     * Handed to QCentroSDK.initSDK on index 1, where it is stored in CommCallGameManager and
     * becomes the receiver of the numeric result codes that the deprecated SDK methods produce.
     */
    private ICommonCallback commonCallback;
    private static final String TAG = OldBinderCall.class.getName();

    public OldBinderCall(Activity activity,
                         ICommonCallback commonCallback) {
        this.activity = activity;
        this.commonCallback = commonCallback;
    }

    /**
     * Returns null because this bridge keeps no saved activity state.
     */
    public Bundle getActivityInstance() {
        return null;
    }


    /**
     * Accepts the saved state but stores nothing from it.
     */
    public void setActivityInstance(Bundle savedInstanceState) {
    }

    /**
     * Index ranges group the actions. Indexes in the 1000s mirror Activity callbacks, 2000s report
     * role events, 3000s send fixed statistics actions and 4000s open compliance views; the small
     * indexes cover init, login, logout, pay and exit.
     */
    public void doCallFunc(int callFuncIndex,
                           String strParams[],
                           Map<String, Object> params,
                           Runnable run) {
        switch (callFuncIndex) {
            case 1: // init
                QCentroSDK.getInstance().initSDK(activity, "", "", commonCallback);
                break;
            case 1003: // onActivityResult
                // params must hold Integer values under requestCode and resultCode. A missing key
                // makes the unboxing cast throw NullPointerException, and a value of another type
                // throws ClassCastException.
                int requestCode = (int) params.get("requestCode");
                int resultCode = (int) params.get("resultCode");
                Intent data = (Intent) params.get("data");
                QCentroSDK.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            case 1001: // onPause, followed by onStop
                // One index covers both callbacks, so onStop runs right after onPause. Index 1006
                // also calls onStop on its own, so sending both 1001 and 1006 for one stop would
                // call onStop twice.
                QCentroSDK.getInstance().onPause();
                QCentroSDK.getInstance().onStop();
                break;
            case 1000: // onResume
                QCentroSDK.getInstance().onResume();
                break;
            case 18: // login
                QCentroSDK.getInstance().loginSDK();
                break;
            case 10: // logout
                QCentroSDK.getInstance().logoutSDK();
                break;
            case 7: // pay
                // params goes straight to the deprecated pay overload, whose callback turns pay
                // result codes into common callback codes.
                QCentroSDK.getInstance().pay(params);
                break;
            case 1100: // web us
                QCentroSDK.getInstance().openWebus(params);
                break;
            case 1102: // onRequestPermissionsResult
                // The same preconditions as for onActivityResult apply: requestCode must be an
                // Integer, and the other two keys must hold a String array and an int array, or
                // the casts throw.
                int permissionRequestCode = (int) params.get("requestCode");
                String[] permissions = (String[]) params.get("permissions");
                int[] grantResults = (int[]) params.get("grantResults");
                QCentroSDK.getInstance().onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
                break;
            case 1103: // onConfigurationChanged
                Configuration newConfig = (Configuration) params.get("newConfig");
                QCentroSDK.getInstance().onConfigurationChanged(newConfig);
                break;
            case 17: // exit SDK
                QCentroSDK.getInstance().exitSDK();
                break;
            case 11: // exit game
                QCentroSDK.getInstance().exitGame();
                break;
            case 1005: // onStart
                QCentroSDK.getInstance().onStart();
                break;
            case 1006: // onStop
                QCentroSDK.getInstance().onStop();
                break;
            case 1002: // onDestroy
                QCentroSDK.getInstance().onDestroy();
                break;
            case 1007: // onRestart
                QCentroSDK.getInstance().onRestart();
                break;
            case 1008: // onNewIntent
                // Unlike the other cases that read arguments, this one checks for a null map or a
                // missing intent, logs an error and returns instead of throwing.
                if (params == null || params.get("intent") == null) {
                    QdLogger.e(TAG, "Get Intent lost intent object!");
                    return;
                }
                Intent intent = (Intent) params.get("intent");
                QCentroSDK.getInstance().onNewIntent(intent);
                break;
            case 4002: // anti-addiction status
                QCentroSDK.getInstance().checkAntiStatus();
                break;
            case 4003: // real name view
                QCentroSDK.getInstance().openRealView();
                break;
            case 4004: // pay limit
                QCentroSDK.getInstance().openPayLimit();
                break;
            case 2001: // create role
                // Each role event builds UserData from the same params map and differs only in the
                // GAME_ACTION type set before upload.
                UserData role = new UserData(params);
                role.type = GAME_ACTION.CREATE_ROLE;
                QCentroSDK.getInstance().uploadUserData(role);
                break;
            case 2002: // role level up
                UserData level = new UserData(params);
                level.type = GAME_ACTION.ROLE_LEVEL_UP;
                QCentroSDK.getInstance().uploadUserData(level);
                break;
            case 2101: // enter server
                UserData enter = new UserData(params);
                enter.type = GAME_ACTION.ENTER_SERVER;
                QCentroSDK.getInstance().uploadUserData(enter);
                break;
            case 3000:
                // These indexes take no params and send one fixed statistics action each.
                QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOAD_RESOURCE);
                break;
            case 3001:
                QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOGIN_GAME);
                break;
            case 3002:
                QCentroSDK.getInstance().sendStatistics(GAME_ACTION.SELECT_SERVER);
                break;
        }
    }

    /**
     * Index 1 returns the push-check value from QdPluginsManager and logs before and after the
     * call. Any other index returns the empty string.
     */
    public String doReturnFunc(int returnFuncIndex, Map<String, Object> params, String extrString) {
        String strResult = "";

        switch (returnFuncIndex) {
            case 1: // is check push open
                ObvifenLoggerHelper.debug(TAG, "BinderLayer call IReturnCall_Is_CheckPush_Open begin");
                strResult = QdPluginsManager.getInstance().isCheckPushOpen();
                ObvifenLoggerHelper.debug(TAG, "BinderLayer call IReturnCall_Is_CheckPush_Open end,result=" + strResult);
                break;
        }

        return strResult;
    }
}
