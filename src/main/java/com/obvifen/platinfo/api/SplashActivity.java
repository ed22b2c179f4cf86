/*
 * Launch screen that shows a service-agreement dialog before the game starts. Confirming opens the
 * activity named in the MAIN_ACTIVITY_NAME manifest meta-data and closes the splash; cancelling
 * finishes it and ends the process. The dialog uses the AgreeUrl platform value when present,
 * otherwise the default agreement picked by app id and ditch id.
 */
package com.obvifen.platinfo.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.channel.utils.ComLoginHelper;
import com.obvifen.channel.utils.ProtocolDialog;
import com.obvifen.commonsdk.QdPlatInfo;

public class SplashActivity extends Activity {

    private final ProtocolDialog.IProtocolDialogCallback protocolCallback = new ProtocolDialog.IProtocolDialogCallback() {
        @Override
        public void onCancel() {
            SplashActivity.this.finish();
            // exit(0) ends the whole process, not just this screen.
            System.exit(0);
        }

        @Override
        public void onConfirm() {
            //打开主游戏Activity
            openMainActivity();
        }
    };

    /**
     * Only these two exceptions are caught; when one occurs, the trace is printed and the splash
     * is left open.
     */
    private void openMainActivity() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                    getPackageName(),
                    PackageManager.GET_META_DATA);
            String mainActivityName = appInfo.metaData.getString("MAIN_ACTIVITY_NAME");
            Intent mainIntent = new Intent(SplashActivity.this, Class.forName(mainActivityName));
            SplashActivity.this.startActivity(mainIntent);
            SplashActivity.this.finish();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("HuoUnionSDK", "SplashActivity onCreate");
        //是否使用Qd的服务协议
        boolean isUseQdProtocol = "0".equals(QdPlatInfo.getInstance(this).getPlatInfoValue("IsUseQdProtocol"));
        //服务协议的地址
        String protocolUrl = QdPlatInfo.getInstance(this).getPlatInfoValue("AgreeUrl");

        Log.d("HuoUnionSDK", "isUseQdProtocol " + isUseQdProtocol);
        Log.d("HuoUnionSDK", "protocolUrl " + protocolUrl);
        showProtocolDialog(this, protocolUrl);
    }

    public void showProtocolDialog(Activity activity, String protocolUrl) {
        // A null or empty URL selects the default dialog, because TextUtils.isEmpty treats both
        // the same.
        if (TextUtils.isEmpty(protocolUrl)) {
            //默认逻辑，按appId和渠道ID显示协议
            String appId = QdPlatInfo.getCommAppid(activity);
            String ditchId = QdPlatInfo.getInstance(activity).getDitchId();
            ComLoginHelper.getInstance().showProtocolDialog(activity, appId, ditchId, protocolCallback);
        } else {
            //游戏自定义的协议地址
            ComLoginHelper.getInstance().showProtocolDialog4CustomUrl(activity, protocolUrl, protocolCallback);
        }
    }
}
