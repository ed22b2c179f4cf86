/*
 * Takes the game's calls and hands the work to the channel adapter platformSdk and the plugins in
 * QdPluginsManager. Before it starts the work, it stores the game's callback in
 * CommCallGameManager, so the result can find it when it comes back through BinderLayer's callback
 * and BeforeSdkToGame. setPlatformSdk must run before any other call, because platformSdk is used
 * without a check. initSDK then replaces the stored Activity with the game's, and real-name, web,
 * pay-limit and exitGame use that Activity. Pay and statistics add the common server's parameters
 * and post through CommonManger with a backup address. Pay opens the channel's payment only after
 * the server returns a complete pay number.
 */
package com.obvifen.commonsdk.Function;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.CallBack.CommCallGameManager;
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
import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.ParamsNameTable;
import com.obvifen.commonsdk.QdPluginsManager;
import com.obvifen.commonsdk.RealCommActivity;
import com.obvifen.commonsdk.RealCommWithoutPhoneActivity;
import com.obvifen.commonsdk.UserData;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.configure.QdDeviceInfo;
import com.obvifen.commonsdk.error.ErrorCode;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;
import com.obvifen.commonsdk.util.View.TipsView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common layer between the game's calls and the channel adapter: it keeps the game's
 * callbacks, adds the common server's part and tells the plugins.
 */
public class BeforeGameToSdk implements ICommFunction {
    private static final String TAG = BeforeGameToSdk.class.getName();
    private static BeforeGameToSdk instance = null;

    /**
     * Set by setPlatformSdk, then replaced by initSDK. Every Activity start and the finish in
     * exitGame use whichever Activity was set last.
     */
    private Activity activity;
    private ComSDKAbstract platformSdk;

    public static BeforeGameToSdk getInstance() {
        if (instance == null) {
            instance = new BeforeGameToSdk();
        }
        return instance;
    }

    public void setPlatformSdk(Activity activity, ComSDKAbstract platformSdk) {
        this.activity = activity;
        this.platformSdk = platformSdk;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void initSDK(Activity activity, IC_initCallBack ic_initCallBack, IC_exitSDKCallBack ic_exitSDKCallBack) {
        this.activity = activity;
        // Plugins get onCreate before the adapter's doinit, because doinit in the base class
        // reports init at once through the binder.
        QdPluginsManager.getInstance().onCreate();
        platformSdk.doinit(activity);
    }

    @Override
    public void setSdkCallGame(IC_SdkCallGame ic_sdkCallGame) {
        CommCallGameManager.getInstance().setIc_sdkCallGame(ic_sdkCallGame);
    }

    @Override
    public void loginSDK(IC_loginSDKCallBack ic_loginSDKCallBack, IC_logoutSDKCallBack ic_logoutSDKCallBack) {
        // Both callbacks are stored before the channel's login opens, so an answer that comes back
        // at once still finds them.
        CommCallGameManager.getInstance().setIc_loginSDKCallBack(ic_loginSDKCallBack);
        CommCallGameManager.getInstance().setIc_logoutSDKCallBack(ic_logoutSDKCallBack);
        QdPluginsManager.getInstance().preLogin();
        // The binder's callback is the single path back: it maps the channel's result to
        // BeforeSdkToGame.
        platformSdk.doOpenCommonLogin(BinderLayer.getInstance().callback);
    }

    @Override
    public void logoutSDK() {
        // An empty cpLogout is passed; the logout result comes back through the binder and clears
        // the stored ids on success.
        platformSdk.dologout("", BinderLayer.getInstance().callback);
    }

    /**
     * Gets a pay number from the common server, puts it and the server's ext values into payMap,
     * then opens the channel's pay with it.
     */
    @Override
    public void pay(final Map<String, Object> payMap, IC_payCallBack ic_payCallBack) {
        // Stored first, so that both the failure path below and the channel's later result reach
        // this call's callback.
        CommCallGameManager.getInstance().setIc_payCallBack(ic_payCallBack);
        Map<String, String> params = new HashMap<String, String>();
        // Every value is sent as text, and null becomes an empty string; for example {price=6,
        // desc=null} is sent as price "6" and desc "".
        for (Map.Entry<String, Object> entry : payMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        // Later puts replace earlier ones: the game's keys can be overwritten by the pay extras,
        // then by the server parameters, and finally by the uid and token.
        params.putAll(CommonManger.getInstance().getPayExtra());
        params.putAll(CommonManger.getInstance().serverParams());
        params.put("comsdk_uid", CommonManger.uidS);
        params.put("comsdk_token", QdConfig.get(QdConfig.Qd_ComSdk_Token));
        // The reply arrives in accept, and an empty reply counts as a failure. The checks below
        // run in order, and the first missing piece decides the error code.
        CommonManger.getInstance().post(QdConfig.PayNoUrl, QdConfig.PayNoUrl_backup, params, new Consumer<String>() {
            @Override
            public void accept(String reply) {
                int error;
                String msg = "";
                try {
                    // An empty reply gives a null jo, which leads to
                    // COM_SDK_GET_PAYNO_EMPTY_CODE_OR_EMPTY_OBJECT.
                    JSONObject jo = reply.isEmpty() ? null : new JSONObject(reply);
                    JSONObject data = jo == null ? null : jo.optJSONObject("data");
                    if (jo == null || !jo.has("code")) {
                        error = ErrorCode.COM_SDK_GET_PAYNO_EMPTY_CODE_OR_EMPTY_OBJECT;
                    } else if (jo.getInt("code") != 0) {
                        error = ErrorCode.COM_SDK_GET_PAYNO_FAIL;
                        msg = jo.optString("msg");
                    } else if (data == null || !data.has("pay_no")) {
                        error = ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_PAYNO;
                    } else if (!data.has("ext1")) {
                        error = ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_EXT1;
                    } else if (!data.has("ext2")) {
                        error = ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_EXT2;
                    } else if (!data.has("ext3")) {
                        error = ErrorCode.COM_SDK_GET_PAYNO_FAIL_NO_EXT3;
                    } else {
                        // The pay number and ext values go into the same map the game passed in.
                        // Plugins and the channel then receive the game's fields together with
                        // these.
                        payMap.put(ParamsNameTable.Pay_CommonSdkPayOrder, data.getString("pay_no"));
                        payMap.put(ParamsNameTable.Pay_CommonSdkPayExt1, data.getString("ext1"));
                        payMap.put(ParamsNameTable.Pay_CommonSdkPayExt2, data.getString("ext2"));
                        payMap.put(ParamsNameTable.Pay_CommonSdkPayExt3, data.getString("ext3"));
                        QdPluginsManager.getInstance().pay(payMap);
                        platformSdk.doopenPay(payMap, BinderLayer.getInstance().callback);
                        // Returning here skips the failure report below, so on success the game
                        // hears only from the channel.
                        return;
                    }
                } catch (JSONException e) {
                    error = ErrorCode.COM_SDK_JSON_ENCODE_DECODE_ERROR;
                }
                ObvifenLoggerHelper.error(TAG, "get pay number failed, error " + error + " " + msg);
                // The game gets -1 with the server's message if there was one, otherwise the error
                // number as text. A server reply of {"code":1,"msg":"closed"} gives -1 and
                // "closed".
                BeforeSdkToGame.getInstance().paySDKCallBack(-1, msg.isEmpty() ? String.valueOf(error) : msg, null);
            }
        });
    }

    @Override
    public void exitSDK() {
        platformSdk.doexit();
    }

    /**
     * Ends the game as declining the agreement does: the Activity finishes, then the process ends.
     */
    @Override
    public void exitGame() {
        // finish only queues the Activity's teardown; System.exit(0) then ends the process without
        // waiting for it.
        activity.finish();
        System.exit(0);
    }

    @Override
    public void checkAntiStatus(IC_checkAntiStatusCallBack ic_checkAntiStatusCallBack) {
        CommCallGameManager.getInstance().setIc_checkAntiStatusCallBack(ic_checkAntiStatusCallBack);
        Bundle bundle = new Bundle();
        // Answered at once from what CommonManger holds, with no request to the server. Status
        // 5001 goes through the binder's callback, like the channel's results.
        bundle.putString("user_type", CommonManger.isAnti);
        bundle.putString("gift_qualification", CommonManger.isAntiGift);
        BinderLayer.getInstance().callback.commonCallFunc(5001, 0, "", bundle);
    }

    /**
     * The screen with phone and code when the login's open_pview is "1", else the one without.
     */
    @Override
    public void openRealView(IC_realNameCallBack realNameCallBack) {
        CommCallGameManager.getInstance().setIc_realNameCallBack(realNameCallBack);
        // The literal comes first, so a missing open_pview also chooses the screen without a
        // phone.
        if ("1".equals(QdConfig.get("open_pview"))) {
            RealCommActivity.start(activity);
        } else {
            RealCommWithoutPhoneActivity.start(activity);
        }
    }

    @Override
    public void openWebus(Map<String, Object> map, IC_openWebusCallBack ic_openWebusCallBack) {
        CommCallGameManager.getInstance().setIc_openWebusCallBack(ic_openWebusCallBack);
        // A plugin that handles web pages takes the map as given. Without one, the map must hold a
        // String under "url", which is opened with the system's ACTION_VIEW.
        if (QdPluginsManager.getInstance().hasWebusPlugin()) {
            QdPluginsManager.getInstance().onWebus(map);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) map.get("url"))));
        }
        // Reported right after opening, whichever way was taken, not when the page is closed.
        BinderLayer.getInstance().callback.commonCallFunc(1200, 0, "", null);
    }

    @Override
    public void openPayLimit() {
        // Shows fixed text and reports nothing back to the game.
        TipsView.showView(activity, "根据文化部门规定，未成年人受到防沉迷保护限制，游戏收益和充值金额将受到限制");
    }

    @Override
    public void uploadUserData(UserData userInfo) {
        // Only create-role, enter-server and level-up are forwarded; the channel adapter is told
        // before the plugins. Any other type is dropped.
        Map<String, Object> map = userInfo.getUserDataMap();
        switch (userInfo.type) {
            case CREATE_ROLE:
                platformSdk.doOnCreateRole(map);
                QdPluginsManager.getInstance().onCreateRole(map);
                break;
            case ENTER_SERVER:
                platformSdk.doOnEnterServer(map);
                QdPluginsManager.getInstance().onEnterServer(map);
                break;
            case ROLE_LEVEL_UP:
                platformSdk.doOnLevelUp(map);
                QdPluginsManager.getInstance().onLevelUp(map);
                break;
            default:
                break;
        }
    }

    /**
     * No common function is offered by this channel.
     */
    @Override
    public void commonFunc(Bundle b, IC_commonFuncCallBack callback) {
        // The bundle is ignored; every call gets -1 and a fixed message.
        callback.callBack(-1, "当前渠道没有可调用的通用功能", null);
    }

    /**
     * Neither the adapter nor the plugins hear of onCreate here; plugins get their onCreate in
     * initSDK.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * This and the lifecycle methods below all tell the channel adapter first and the plugins
     * second.
     */
    @Override
    public void onStop() {
        platformSdk.doonStop();
        QdPluginsManager.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        platformSdk.doonDestroy();
        QdPluginsManager.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        platformSdk.doonRestart();
        QdPluginsManager.getInstance().onRestart();
    }

    @Override
    public void onStart() {
        platformSdk.doonStart();
        QdPluginsManager.getInstance().onStart();
    }

    @Override
    public void onResume() {
        platformSdk.doonResume();
        QdPluginsManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        platformSdk.doonPause();
        QdPluginsManager.getInstance().onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        platformSdk.doonConfigurationChanged(configuration);
        QdPluginsManager.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onNewIntent(Intent intent) {
        platformSdk.doonNewIntent(intent);
        QdPluginsManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platformSdk.doonActivityResult(requestCode, resultCode, data);
        QdPluginsManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        platformSdk.doonRequestPermissionsResult(requestCode, permissions, grantResults);
        QdPluginsManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the action, the bundle's entries, the ids and the device id to the common server's
     * statistics endpoint.
     */
    @Override
    public void sendStatistics(String actionName, Bundle sendBuddle) {
        // Bundle values are sent as text, so a null value becomes "null". action, comsdk_uid and
        // device_id are put after the bundle, so they replace any bundle entries with the same
        // keys.
        Map<String, String> params = CommonManger.getInstance().serverParams();
        if (sendBuddle != null) {
            for (String key : sendBuddle.keySet()) {
                params.put(key, String.valueOf(sendBuddle.get(key)));
            }
        }
        params.put("action", actionName);
        params.put("comsdk_uid", CommonManger.uidS);
        params.put("device_id", QdDeviceInfo.getInstance().getComDevID());
        CommonManger.getInstance().post(QdConfig.CommonLostStatistisUrl, QdConfig.CommonLostStatistisUrl_backup,
                params, new Consumer<String>() {
                    @Override
                    public void accept(String reply) {
                        // The reply is only logged; statistics give the game no result.
                        ObvifenLoggerHelper.debug(TAG, "statistics reply: " + reply);
                    }
                });
    }

    @Override
    public void sendStatistics(GAME_ACTION typeExit) {
        // The enum name is the action, so ENTER_SERVER is sent as "ENTER_SERVER".
        sendStatistics(typeExit.name(), null);
    }
}
