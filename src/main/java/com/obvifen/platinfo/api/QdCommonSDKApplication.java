/*
 * Application class that passes process-level lifecycle events to the HuoUnionSDK singleton, each
 * after the superclass handler. This lets the SDK see base-context attachment, creation,
 * configuration changes and termination.
 */
package com.obvifen.platinfo.api;

import android.content.Context;
import android.content.res.Configuration;

import com.huosdk.huounion.sdk.HuoUnionApplication;
import com.huosdk.huounion.sdk.HuoUnionSDK;

public class QdCommonSDKApplication extends HuoUnionApplication {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super, so the base context is attached before the SDK receives it.
        HuoUnionSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HuoUnionSDK.getInstance().onConfigurationChanged(newConfig);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        HuoUnionSDK.getInstance().onAppCreate(this);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        HuoUnionSDK.getInstance().onAppTerminate();
    }
}
