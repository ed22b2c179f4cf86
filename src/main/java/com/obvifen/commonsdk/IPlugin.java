/*
 * Declares what the SDK expects from each plugin it loads: a name and capability bits, setup with
 * the binder, forwarded login, pay and role events, and the host Activity's lifecycle and results.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

/**
 * A plugin listed in the qdCommonSdkPlugins section, loaded by QdPluginsManager as
 * com.obvifen.plugin.NAME.QdPlugin. getType's bits: 4 = pay, 0x20 = webus, 0x40 = real face.
 */
public interface IPlugin {
    String getName();

    /**
     * A bitmask, so a plugin with more than one capability sets more than one bit; for example, 4
     * | 0x20 = 0x24 means pay and webus.
     */
    int getType();

    void onCreate(Activity context, BinderLayer binder, Map<String, String> params);

    void checkOrderStatus(Map<String, Object> info);

    void faceRecognition(Map<String, Object> info);

    void firstEnter(String msg);

    void getSdkUid(JSONObject msg);

    String isCheckPushOpen();

    /**
     * CommonManger.validateLogin calls this through QdPluginsManager after the comsdk values are
     * stored and before the game's login callback.
     */
    void loginSucc();

    void logout();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onCreateRole(Map<String, Object> info);

    void onDestroy();

    void onEnterServer(Map<String, Object> info);

    void onLevelUp(Map<String, Object> info);

    void onNewIntent(Intent intent);

    void onPause();

    void onPay(Map<String, Object> info);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

    void onWebus(Map<String, Object> info);

    void openGuideWebview(Map<String, Object> info);

    void openNotification();

    void pay(Map<String, Object> info);

    void paySucc(Bundle bundle);

    void preLogin();

    void register();

    void register(String account);
}
