// Stand-in for the HuoUnion channel SDK's application hooks (not served by any registry): it forwards nothing.
package com.huosdk.huounion.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class HuoUnionSDK {
    private static final HuoUnionSDK instance = new HuoUnionSDK();

    public static HuoUnionSDK getInstance() {
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onAppCreate(Application application) {
    }

    public void onAppTerminate() {
    }
}
