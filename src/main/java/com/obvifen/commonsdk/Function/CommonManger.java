/*
 * Keeps the common layer's process-wide init and login state and sends its requests to the common
 * server. initCommon has to run first: it fills ComSDKAbstract.AppId, which serverParams puts into
 * every request as game_id, and it sets comHasInit. post runs HttpRequestUtil.doRequest in a
 * background task and hands the reply text back through the Activity that BeforeGameToSdk holds.
 * validateLogin builds its request with serverParams, sends it with post, and on success writes
 * the comsdk uid into uidS and QdConfig before calling the game back. Pay and login-success extras
 * build up in two maps that are reused on later calls.
 */
package com.obvifen.commonsdk.Function;

import android.app.Activity;
import android.os.Bundle;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.CallBack.ICallBack.IC_loginSDKCallBack;
import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.HttpRequest.HttpRequestUtil;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.QdPluginsManager;
import com.obvifen.commonsdk.RealView.commAsyncTask;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.configure.QdDeviceInfo;
import com.obvifen.commonsdk.error.ErrorCode;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common layer's state and its talks with the common server.
 */
public class CommonManger {
    private static final String TAG = CommonManger.class.getName();
    private static CommonManger instance = null;

    /**
     * Set true only as the last step of initCommon, so it stays false if any step before it
     * throws.
     */
    public static boolean comHasInit = false;
    /** comsdk uid of the signed-in user, null when nobody is signed in. */
    public static String uidS = null;
    /** user_type and gift_qualification from the last real-name verification. */
    public static String isAnti = null;
    public static String isAntiGift = null;
    public static String sHistoricalTreasure = "";

    /**
     * Extras only build up: putAll lets a later value replace an earlier one under the same key,
     * and nothing here ever removes an entry.
     */
    private final Map<String, String> payExtra = new HashMap<String, String>();
    /**
     * Copied into the channel Bundle after the comsdk keys, so an extra with a key such as
     * comsdk_uid would replace the server's value.
     */
    private final Map<String, String> loginSuccessExtra = new HashMap<String, String>();

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static CommonManger getInstance() {
        if (instance == null) {
            instance = new CommonManger();
        }
        return instance;
    }

    /**
     * Creates the platform info, device info and logger from the Activity, then copies the app id
     * and key into ComSDKAbstract; any request built by serverParams before this runs carries
     * whatever AppId held at that time.
     */
    public void initCommon(Activity activity) {
        QdPlatInfo.getInstance(activity);
        QdDeviceInfo.getInstance(activity);
        ObvifenLoggerHelper.Initial(activity);
        ComSDKAbstract.AppId = QdPlatInfo.getCommAppid(activity);
        ComSDKAbstract.AppKey = QdPlatInfo.getCommAppkey(activity);
        QdPluginsManager.getInstance(activity, BinderLayer.getInstance());
        comHasInit = true;
    }

    public void AddPayExtra(Map<String, String> extra) {
        payExtra.putAll(extra);
    }

    public void AddLoginSuccessExtra(Map<String, String> extra) {
        loginSuccessExtra.putAll(extra);
    }

    /**
     * Returns the field itself rather than a copy, so a caller's changes to it change this
     * manager's extras too.
     */
    public Map<String, String> getPayExtra() {
        return payExtra;
    }

    /** game_id and ditch_id, which every request to the common server carries. */
    public Map<String, String> serverParams() {
        // A new map on each call, so a caller can add its own keys without affecting other
        // requests; validateLogin adds sdk_uid and sdk_token this way.
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", ComSDKAbstract.AppId);
        params.put("ditch_id", QdPlatInfo.getInstance().getDitchId());
        return params;
    }

    /**
     * POSTs params to the common server off the UI thread; onReply gets the reply's text ("" when
     * nothing answered) on the UI thread of the game's Activity.
     */
    public void post(final String url, final String backupUrl, final Map<String, String> params,
                     final Consumer<String> onReply) {
        new commAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                // Blocking call: doRequest may try both addresses, and each attempt has a 10 s
                // connect timeout and a 10 s read timeout.
                String reply = HttpRequestUtil.doRequest(url, backupUrl, params);
                ObvifenLoggerHelper.HttpLog(TAG, url, params);
                ObvifenLoggerHelper.debug(TAG, "reply:" + reply);
                return reply;
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            protected void onPostExecute(String result) {
                onReply.accept(result);
            }

            @Override
            public Activity getOwnerActivity() {
                return BeforeGameToSdk.getInstance().getActivity();
            }
        }.execute();
    }

    /**
     * Checks the channel's uid and token with the common server. On success the comsdk values are
     * stored and the game gets 0 with the channel's values, the comsdk values and the login
     * extras; otherwise -1 with the server's msg or the ErrorCode.
     */
    public void validateLogin(final Bundle channel, final IC_loginSDKCallBack callBack) {
        // The channel uid is read before the request so it can be stored as Qd_Sdk_UID once the
        // server accepts it.
        final String sdkUid = channel.getString("uid");
        Map<String, String> params = serverParams();
        params.put("sdk_uid", sdkUid);
        params.put("sdk_token", channel.getString("token"));
        post(QdConfig.LoginEntranceUrl, QdConfig.LoginEntranceUrl_backup, params, new Consumer<String>() {
            @Override
            public void accept(String reply) {
                int error;
                String msg = "";
                try {
                    // An empty reply, which means neither address answered, is not parsed and gets
                    // the same error as a reply without code.
                    JSONObject jo = reply.isEmpty() ? null : new JSONObject(reply);
                    JSONObject data = jo == null ? null : jo.optJSONObject("data");
                    // The checks run in a fixed order and the first one that fails picks the
                    // error: a reply of {"code":0} with no data gives
                    // COM_SDK_JSON_LOST_DATA_FIELD, and data that lacks only open_pview gives
                    // COM_SDK_JSON_LOST_OPEN_PVIEW.
                    if (jo == null || !jo.has("code")) {
                        error = ErrorCode.COM_SDK_VALIDATE_USER_EMPTY_CODE_OR_EMPTY_OBJECT;
                    } else if (jo.getInt("code") != 0) {
                        error = ErrorCode.COM_SDK_USER_VALIDATE_FAIL;
                        msg = jo.optString("msg");
                    } else if (data == null) {
                        error = ErrorCode.COM_SDK_JSON_LOST_DATA_FIELD;
                    } else if (!data.has("comsdk_uid")) {
                        error = ErrorCode.COM_SDK_USER_VALIDATE_FAIL_NO_UID;
                    } else if (!data.has("comsdk_token")) {
                        error = ErrorCode.COM_SDK_JSON_LOST_COMTOKEN_FIELD;
                    } else if (!data.has("comsdk_time")) {
                        error = ErrorCode.COM_SDK_JSON_LOST_COMTIME_FIELD;
                    } else if (!data.has("open_pview")) {
                        error = ErrorCode.COM_SDK_JSON_LOST_OPEN_PVIEW;
                    } else {
                        // The comsdk values are stored and the plugins' loginSucc is called before
                        // the game's callback, so the login state is already set when the game is
                        // called.
                        uidS = data.getString("comsdk_uid");
                        QdConfig.set(QdConfig.Qd_ComSdk_UID, uidS);
                        QdConfig.set(QdConfig.Qd_Sdk_UID, sdkUid);
                        QdConfig.set(QdConfig.Qd_ComSdk_Token, data.getString("comsdk_token"));
                        QdConfig.set(QdConfig.Qd_ComSdk_Time, data.getString("comsdk_time"));
                        QdConfig.set("open_pview", data.getString("open_pview"));
                        QdPluginsManager.getInstance().loginSucc();
                        // The game receives the channel's own Bundle with these keys added, so the
                        // channel's uid and token are still in it.
                        channel.putString("comsdk_uid", uidS);
                        channel.putString("comsdk_token", data.getString("comsdk_token"));
                        channel.putString("comsdk_time", data.getString("comsdk_time"));
                        for (Map.Entry<String, String> entry : loginSuccessExtra.entrySet()) {
                            channel.putString(entry.getKey(), entry.getValue());
                        }
                        callBack.callBack(0, "", channel);
                        // Returning here means the failure lines below run only when a check
                        // failed or parsing threw.
                        return;
                    }
                } catch (JSONException e) {
                    error = ErrorCode.COM_SDK_JSON_ENCODE_DECODE_ERROR;
                }
                ObvifenLoggerHelper.error(TAG, "login validation failed, error " + error + " " + msg);
                // msg is filled only when the server sent a nonzero code, so every other failure
                // sends the ErrorCode number as text and a null Bundle.
                callBack.callBack(-1, msg.isEmpty() ? String.valueOf(error) : msg, null);
            }
        });
    }
}
