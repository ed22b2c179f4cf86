/*
 * Receives logout's result; on code 0 the stored ids and token are already cleared.
 */
package com.obvifen.commonsdk.CallBack.ICallBack;

import android.os.Bundle;

public interface IC_logoutSDKCallBack {
    void callBack(int code, String msg, Bundle bundle);
}
