/*
 * Receives a code, message and bundle sent through setSdkCallGame.
 */
package com.obvifen.commonsdk.CallBack.ICallBack;

import android.os.Bundle;

public interface IC_SdkCallGame {
    void SdkCallGame(int code, String msg, Bundle bundle);
}
