// Stand-in for the HuoUnion channel SDK's Application (not served by any registry): a plain Application.
package com.huosdk.huounion.sdk;

import android.app.Application;

public class HuoUnionApplication extends Application {
}
