/*
 * Exposes the SDK to the game as a lazily created singleton whose interface methods each forward
 * to the BinderLayer singleton. On top of those it keeps deprecated overloads that take no
 * callbacks. The four-argument initSDK stores an ICommonCallback in CommCallGameManager. The
 * deprecated init, login, pay, web, real-name and anti-addiction methods then pass BinderLayer
 * their own callbacks, which turn SDK result codes into numeric codes sent to that stored
 * callback. Those deprecated calls therefore expect the four-argument initSDK to have run first.
 * The class also reads and writes a string held statically in CommonManger.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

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
import com.obvifen.commonsdk.Function.CommonManger;
import com.obvifen.commonsdk.Function.ICommFunction;

import java.util.Map;

public class QCentroSDK implements ICommFunction {
	public static String TAG = QCentroSDK.class.getSimpleName();

	/**
	 * Created on the first getInstance call and kept afterwards. The private constructor leaves
	 * getInstance as the only way to obtain it.
	 */
	private static QCentroSDK sdkInstance = null;


	private QCentroSDK() {
	}

	public static QCentroSDK getInstance() {
		if (sdkInstance == null)
			sdkInstance = new QCentroSDK();
		return sdkInstance;
	}
    //初始化sdk
    @Deprecated
    public void initSDK(Activity activity,
                        final String portraitAppID,
                        final String landscapeAppID,
                        final ICommonCallback iCommonCallback) {
        // Stored before the init call so the translating callbacks below, and those of the other
        // deprecated methods, can fetch it when results arrive.
        CommCallGameManager.getInstance().setiCommonCallback(iCommonCallback);
        // Installs a game callback with an empty body, so SdkCallGame notifications are dropped
        // for callers of this overload.
        setSdkCallGame(new IC_SdkCallGame() {
            @Override
            public void SdkCallGame(int code, String msg, Bundle bundle) {

            }
        });
        initSDK(activity, new IC_initCallBack() {
            @Override
            public void callBack(int code, String msg, Bundle bundle) {
                // Init success code 0 is reported as 100 and failure -1 as 101; any other code is
                // dropped.
                switch (code) {
                    case 0:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(100, code, msg, bundle);
                        break;
                    case -1:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(101, code, msg, bundle);
                        break;
                    default:
                        break;
                }
            }
        }, new IC_exitSDKCallBack() {
            @Override
            public void callBack(int code, String msg, Bundle bundle) {
                // Exit result 1 becomes 144, -1 becomes 143 and 0 becomes 142; other codes are
                // dropped.
                switch (code) {
                    case 1:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(144, code, msg, bundle);
                        break;
                    case -1:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(143, code, msg, bundle);
                        break;
                    case 0:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(142, code, msg, bundle);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //登录
    @Deprecated
    public void loginSDK() {
        loginSDK(new IC_loginSDKCallBack() {
            @Override
            public void callBack(int code, String msg, Bundle bundle) {
                QdLogger.i(TAG, "IC_loginSDKCallBack :" + code);
                // Login code 1 becomes 113, -1 becomes 111 and 0 becomes 115; other codes are only
                // logged above.
                switch (code) {
                    case 1:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(113, code, msg, bundle);
                        break;
                    case -1:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(111, code, msg, bundle);
                        break;
                    case 0:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(115, code, msg, bundle);
                        break;
                    default:
                        break;
                }
            }
        }, new IC_logoutSDKCallBack() {
            @Override
            public void callBack(int code, String msg, Bundle bundle) {
                // Logout code -1 becomes 121 and 0 becomes 120; other codes are dropped.
                switch (code) {
                    case -1:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(121, code, msg, bundle);
                        break;
                    case 0:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(120, code, msg, bundle);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //开始支付
    @Deprecated
    public void openpay(PayData payData) {
        // Uses the old map layout, where extra and order land under the extra and ext1 keys.
        // pay(PayData) swaps those two.
        pay(payData.getOldPayMap());
    }

    /**
     * Every ICommFunction override in this class only forwards its arguments to the BinderLayer
     * singleton.
     */
    @Override
    public void setSdkCallGame(IC_SdkCallGame iC_sdkCallGame) {
        BinderLayer.getInstance().setSdkCallGame(iC_sdkCallGame);
    }

    @Override
    public void onCreate(Bundle bundle) {
        BinderLayer.getInstance().onCreate(bundle);
    }

    @Override
    public void onResume() {
        BinderLayer.getInstance().onResume();
    }

    @Override
    public void onPause() {
        BinderLayer.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        BinderLayer.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BinderLayer.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BinderLayer.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BinderLayer.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        BinderLayer.getInstance().onStart();
    }

    @Override
    public void onStop() {
        BinderLayer.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        BinderLayer.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        BinderLayer.getInstance().onNewIntent(intent);
    }

    @Override
    public void exitSDK() {
        BinderLayer.getInstance().exitSDK();
    }

    @Override
    public void exitGame() {
        BinderLayer.getInstance().exitGame();
    }

    @Override
    public void initSDK(Activity activity, IC_initCallBack iC_initCallBack, IC_exitSDKCallBack iC_exitSDKCallBack) {
        BinderLayer.getInstance().initSDK(activity, iC_initCallBack, iC_exitSDKCallBack);
    }

    @Override
    public void loginSDK(IC_loginSDKCallBack iC_loginSDKCallBack, IC_logoutSDKCallBack iC_logoutSDKCallBack) {
        BinderLayer.getInstance().loginSDK(iC_loginSDKCallBack, iC_logoutSDKCallBack);
    }

    @Override
    public void logoutSDK() {
        BinderLayer.getInstance().logoutSDK();
    }

    @Override
    public void pay(Map<String, Object> payMap, IC_payCallBack iC_payCallBack) {
        BinderLayer.getInstance().pay(payMap, iC_payCallBack);
    }

    @Override
    public void openWebus(Map<String, Object> map, IC_openWebusCallBack iC_openWebusCallBack) {
        BinderLayer.getInstance().openWebus(map, iC_openWebusCallBack);
    }

    @Override
    public void openRealView(IC_realNameCallBack iC_realNameCallBack) {
        BinderLayer.getInstance().openRealView(iC_realNameCallBack);
    }

    @Override
    public void checkAntiStatus(IC_checkAntiStatusCallBack iC_checkAntiStatusCallBack) {
        BinderLayer.getInstance().checkAntiStatus(iC_checkAntiStatusCallBack);
    }

    @Override
    public void openPayLimit() {
        BinderLayer.getInstance().openPayLimit();
    }

    @Override
    public void uploadUserData(UserData userData) {
        BinderLayer.getInstance().uploadUserData(userData);
    }

    @Override
    public void sendStatistics(GAME_ACTION game_action) {
        BinderLayer.getInstance().sendStatistics(game_action);
    }

    @Override
    public void sendStatistics(String actionName, Bundle bundle) {
        BinderLayer.getInstance().sendStatistics(actionName, bundle);
    }

    /**
     * Reads a static field in CommonManger, so the value is shared process-wide rather than held
     * by this instance; the setter below writes the same field.
     */
    public String getHistoricalTreasure() {
        return CommonManger.sHistoricalTreasure;
    }

    public void setHistoricalTreasure(String str) {
        CommonManger.sHistoricalTreasure = str;
    }

    @Override
    public void commonFunc(Bundle bundle, IC_commonFuncCallBack iC_commonFuncCallBack) {
        BinderLayer.getInstance().commonFunc(bundle, iC_commonFuncCallBack);
    }

    @Deprecated
    public void openRealView() {
        openRealView(new IC_realNameCallBack() {
            @Override
            public void callBack(int code, String msg, Bundle bundle) {
                // Only success code 0 is forwarded, as 5001. The anti-addiction check below
                // reports success under the same 5001, so the receiver cannot tell the two apart
                // by code alone.
                if (code == 0) {
                    CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(5001, code, msg, bundle);
                }
            }
        });
    }

    //检查防沉迷状态
    @Deprecated
    public void checkAntiStatus() {
        checkAntiStatus(new IC_checkAntiStatusCallBack() {
            @Override
            public void callBack(int code, String msg, Bundle bundle) {
                if (code == 0) {
                    CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(5001, code, msg, bundle);
                }
            }
        });
    }

    @Deprecated
    public void pay(Map<String, Object> payMap) {
        pay(payMap, new IC_payCallBack() {
            @Override
            public void callBack(int code, String msg, Bundle bundle) {
                // Pay result 1 becomes 1001, -1 becomes 1002, 0 becomes 1000 and 2 becomes 4000;
                // any other code is dropped.
                switch (code) {
                    case 1:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(1001, code, msg, bundle);
                        break;
                    case -1:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(1002, code, msg, bundle);
                        break;
                    case 0:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(1000, code, msg, bundle);
                        break;
                    case 2:
                        CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(4000, code, msg, bundle);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void pay(PayData payData, IC_payCallBack iC_payCallBack) {
        // Flattens with getPayMap and reports through the given callback rather than the stored
        // common callback.
        pay(payData.getPayMap(), iC_payCallBack);
    }

    @Deprecated
    public void pay(PayData payData) {
        // Same map layout as the two-argument version, but results go through the deprecated
        // pay(Map) code translation.
        pay(payData.getPayMap());
    }

    @Deprecated
    public void openWebus(Map<String, Object> map) {
        openWebus(map, new IC_openWebusCallBack() {
            @Override
            public void callBack(int code, String msg, Bundle bundle) {
                // Only code 0 is forwarded, as 1200.
                if (code == 0) {
                    CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(1200, code, msg, bundle);
                }
            }
        });
    }
}
