package com.obvifen.channel.utils;

import android.app.Activity;

import com.obvifen.commonsdk.configure.QdConfig;

/**
 * Shows the service agreement before the game starts.
 */
public class ComLoginHelper {
    private static ComLoginHelper instance = null;

    public static ComLoginHelper getInstance() {
        if (instance == null) {
            instance = new ComLoginHelper();
        }
        return instance;
    }

    /**
     * The default agreement of this app and channel, served by the common server.
     */
    public void showProtocolDialog(Activity activity, String appId, String ditchId,
                                   ProtocolDialog.IProtocolDialogCallback callback) {
        String url = "https://" + QdConfig.Release_Domain + "/comsdk/agreement.php?game_id=" + appId
                + "&ditch_id=" + ditchId;
        showProtocolDialog4CustomUrl(activity, url, callback);
    }

    public void showProtocolDialog4CustomUrl(Activity activity, String url,
                                             ProtocolDialog.IProtocolDialogCallback callback) {
        new ProtocolDialog(activity, url, callback).show();
    }
}
