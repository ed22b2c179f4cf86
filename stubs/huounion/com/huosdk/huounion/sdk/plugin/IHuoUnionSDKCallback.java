// Stand-in for the HuoUnion channel SDK's result listener (not served by any registry).
package com.huosdk.huounion.sdk.plugin;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;

public interface IHuoUnionSDKCallback {
    void onExitGameResult(int statusCode);

    void onInitResult(int statusCode, String message);

    void onLoginFail(int statusCode, String message);

    void onLoginSuccess(UserToken userToken);

    void onLogoutFinished(int statusCode);

    void onPayFail(int statusCode, String message);

    void onPaySuccess();

    void submitRoleEventResult(int statusCode, String message);
}
