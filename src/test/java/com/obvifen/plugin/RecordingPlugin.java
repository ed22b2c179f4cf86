/*
 * Base of the test plugins. Every IPlugin method appends "name:method" to the shared calls list,
 * taking the name from the subclass's getName. onCreate also keeps its params per name, and pay
 * keeps the last info map. Defaults are type 0 and a push check answer of "false". The first and
 * second plugins override only the name and one behavior each.
 */
package com.obvifen.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.IPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A plugin as an integrator would write one; it keeps each call it gets as "name:call".
 */
public abstract class RecordingPlugin implements IPlugin {
    /**
     * Static and synchronized: all plugin instances and all tests share it, and PluginTest clears
     * it before each test.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keyed by getName, so a second onCreate for the same name replaces the earlier params. It is
     * not cleared between tests.
     */
    public static final Map<String, Map<String, String>> createParams = new HashMap<>();
    /**
     * Overwritten by every pay call and never cleared, so it holds the latest plugin pay map.
     */
    public static Map<String, Object> payInfo;

    protected void record(String call) {
        calls.add(getName() + ":" + call);
    }

    /**
     * Type 0 is the plain plugin; the second plugin returns 0x20 instead.
     */
    @Override public int getType() { return 0; }
    @Override public void onCreate(Activity context, BinderLayer binder, Map<String, String> params) { createParams.put(getName(), params); record("onCreate"); }
    @Override public void checkOrderStatus(Map<String, Object> info) { record("checkOrderStatus"); }
    @Override public void faceRecognition(Map<String, Object> info) { record("faceRecognition"); }
    @Override public void firstEnter(String msg) { record("firstEnter"); }
    @Override public void getSdkUid(JSONObject msg) { record("getSdkUid"); }
    /**
     * Records the call before answering "false". The first plugin answers "true" instead.
     */
    @Override public String isCheckPushOpen() { record("isCheckPushOpen"); return "false"; }
    @Override public void loginSucc() { record("loginSucc"); }
    @Override public void logout() { record("logout"); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { record("onActivityResult"); }
    @Override public void onConfigurationChanged(Configuration newConfig) { record("onConfigurationChanged"); }
    @Override public void onCreateRole(Map<String, Object> info) { record("onCreateRole"); }
    @Override public void onDestroy() { record("onDestroy"); }
    @Override public void onEnterServer(Map<String, Object> info) { record("onEnterServer"); }
    @Override public void onLevelUp(Map<String, Object> info) { record("onLevelUp"); }
    @Override public void onNewIntent(Intent intent) { record("onNewIntent"); }
    @Override public void onPause() { record("onPause"); }
    @Override public void onPay(Map<String, Object> info) { record("onPay"); }
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { record("onRequestPermissionsResult"); }
    @Override public void onRestart() { record("onRestart"); }
    @Override public void onResume() { record("onResume"); }
    @Override public void onStart() { record("onStart"); }
    @Override public void onStop() { record("onStop"); }
    @Override public void onWebus(Map<String, Object> info) { record("onWebus"); }
    @Override public void openGuideWebview(Map<String, Object> info) { record("openGuideWebview"); }
    @Override public void openNotification() { record("openNotification"); }
    @Override public void pay(Map<String, Object> info) { payInfo = info; record("pay"); }
    @Override public void paySucc(Bundle bundle) { record("paySucc"); }
    @Override public void preLogin() { record("preLogin"); }
    @Override public void register() { record("register"); }
    /**
     * Both register overloads record the same "register", so calls cannot tell them apart.
     */
    @Override public void register(String account) { record("register"); }
}
