/*
 * Bridges a game's calls to a platform SDK class that is loaded by name through reflection, and
 * turns that platform's numeric status codes back into game-facing callbacks. initSDK stores the
 * game's activity and callbacks, then linkSDK builds the platform object with its no-argument
 * constructor. If that yields nothing, linkSDK tries an (Activity, BinderLayer) constructor and
 * marks the old path, which initSDK then serves through the plugin manager. Each later game-facing
 * method forwards to BeforeGameToSdk only when CommonManger.comHasInit is set and the static
 * platformSdk is non-null; otherwise the call does nothing. The callback field maps status codes
 * to BeforeSdkToGame calls.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;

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
import com.obvifen.commonsdk.Function.BeforeGameToSdk;
import com.obvifen.commonsdk.Function.BeforeSdkToGame;
import com.obvifen.commonsdk.Function.CommonManger;
import com.obvifen.commonsdk.Function.ICommFunction;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;
import com.obvifen.commonsdk.util.View.TipsView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class BinderLayer implements ICommFunction {
    private static String TAG = BinderLayer.class.getName();

    /**
     * Shared instance created on the first getInstance call and returned unchanged by every later
     * call.
     */
    private static BinderLayer binderLayer = null;
    /**
     * Activity passed to initSDK. The methods that post work with runOnUiThread dereference it, so
     * initSDK has to run before any of them.
     */
    private Activity activity;

    /**
     * Set to true only when the no-argument constructor left platformSdk null and linkSDK moves on
     * to the two-argument constructor. It then makes initSDK call QdPluginsManager.onCreate
     * instead of BeforeGameToSdk.initSDK.
     */
    private static boolean useOldPlatformSdk = false;
    /**
     * Platform implementation built in linkSDK. It stays null if both constructor attempts fail,
     * and every forwarding guard below checks it.
     */
    public static ComSDKAbstract platformSdk = null;

    public static BinderLayer getInstance(){
        if(binderLayer == null){
            binderLayer = new BinderLayer();
        }
        return binderLayer;
    }

    //新增支付信息
    public void AddPayExtra(Map<String,String> extra){
        CommonManger.getInstance().AddPayExtra(extra);
    }

    //新增登录信息
    public void AddLoginSuccessExtra(Map<String,String> extra){
        CommonManger.getInstance().AddLoginSuccessExtra(extra);
    }

    /**
     * Turns platform status codes into result codes for the game: 0, -1 or 1, chosen per code. For
     * example, status 113 reaches loginSDKCallBack with 1, while status 111 reaches it with -1.
     * The message and Bundle pass through unchanged, and requestCode is used only in the default
     * branch.
     */
    public ICommonCallback callback = new ICommonCallback() {
        @Override
        public void commonCallFunc(int status, int requestCode, String msg, Bundle b) {
            QdLogger.i(TAG, "commonCallFunc :"+status);
            // Codes 5001, 5002 and 1200 each map only to result 0. A platform code listed nowhere
            // here, for example 130, falls to the default branch.
            switch (status){
                //初始化
                case 100:
                    BeforeSdkToGame.getInstance().initCallBack(0, msg, b);
                    break;
                case 101:
                    BeforeSdkToGame.getInstance().initCallBack(-1, msg, b);
                    break;
                //登录
                case 111:
                    BeforeSdkToGame.getInstance().loginSDKCallBack(-1, msg, b);
                    break;
                case 113:
                    BeforeSdkToGame.getInstance().loginSDKCallBack(1, msg, b);
                    break;
                case 115:
                    BeforeSdkToGame.getInstance().loginSDKCallBack(0, msg, b);
                    break;
                //支付
                case 1000:
                    BeforeSdkToGame.getInstance().paySDKCallBack(0, msg, b);
                    break;
                case 1001:
                    BeforeSdkToGame.getInstance().paySDKCallBack(1, msg, b);
                    break;
                case 1002:
                    BeforeSdkToGame.getInstance().paySDKCallBack(-1, msg, b);
                    break;
                //退出
                case 142:
                    BeforeSdkToGame.getInstance().exitSDKCallBack(0, msg, b);
                    break;
                case 143:
                    BeforeSdkToGame.getInstance().exitSDKCallBack(-1, msg, b);
                    break;
                case 144:
                    BeforeSdkToGame.getInstance().exitSDKCallBack(1, msg, b);
                    break;
                //注销
                case 120:
                    BeforeSdkToGame.getInstance().logoutSDKCallBack(0, msg, b);
                    break;
                case 121:
                    BeforeSdkToGame.getInstance().logoutSDKCallBack(-1, msg, b);
                    break;
                //防沉迷
                case 5001:
                    BeforeSdkToGame.getInstance().checkAntiStatusCallBack(0, msg, b);
                    break;
                //实名制
                case 5002:
                    BeforeSdkToGame.getInstance().openRealViewCallBack(0, msg, b);
                    break;
                //网页
                case 1200:
                    BeforeSdkToGame.getInstance().openWebusCallBack(0, msg, b);
                    break;
                default:
                    // Unlisted codes go unchanged, requestCode included, to the common callback
                    // stored in CommCallGameManager, so new platform codes reach the game without
                    // edits here.
                    CommCallGameManager.getInstance().getiCommonCallback().commonCallFunc(status, requestCode, msg, b);
                    break;
            }
        }
    };

    /**
     * Stores the game's init and exit callbacks in CommCallGameManager before linking, so they are
     * registered by the time the platform is created.
     */
    @Override
    public void initSDK(Activity activity, IC_initCallBack ic_initCallBack, IC_exitSDKCallBack ic_exitSDKCallBack) {
        // Relaxes StrictMode for the calling thread so that it reports no disk or network work
        // done on it, including what linkSDK and the platform's constructor do.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        CommCallGameManager.getInstance().setIc_initCallBack(ic_initCallBack);
        CommCallGameManager.getInstance().setIc_exitSDKCallBack(ic_exitSDKCallBack);
        this.activity = activity;
        // Runs synchronously on the caller's thread and sets platformSdk and useOldPlatformSdk, so
        // the branch below reads their values after linking.
        linkSDK(activity);
        if(useOldPlatformSdk){
            QdPluginsManager.getInstance().onCreate();
        }else {
            // The posted runnable checks comHasInit and platformSdk only when it runs on the UI
            // thread. If linking failed, initialization is silently skipped and the init callback
            // is not called from here.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CommonManger.comHasInit && platformSdk != null) {
                        BeforeGameToSdk.getInstance().initSDK(activity, ic_initCallBack, ic_exitSDKCallBack);
                        return;
                    }
                }
            });
        }
    }

    /**
     * Does its work only while CommonManger.comHasInit is false at entry, so a call after a
     * successful initialization changes nothing.
     */
    public void linkSDK(Activity activity){
        // System.exit ends the process at once, so the return below is never reached.
        if(activity == null){
            System.exit( 1 );
            return;
        }
        if(!CommonManger.comHasInit){
            CommonManger.getInstance().initCommon(activity);
            // The same class loader serves both constructor attempts. If the class is missing,
            // both throw ClassNotFoundException, platformSdk stays null and the tip view below is
            // shown.
            ClassLoader cl         = this.getClass().getClassLoader(); 
            try {
                // This first attempt needs a public no-argument constructor. The platform gets
                // this binder later, through setBinder.
                Class<?> platformClass = cl.loadClass("com.obvifen.platinfo.api.ComSDKPlatform");
                Constructor<?> constructor = platformClass.getConstructor();
                platformSdk =  (ComSDKAbstract) constructor.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                ObvifenLoggerHelper.error(TAG, "ClassNotFoundException  class com.obvifen.platinfo.api.ComSDKPlatform");
            } catch (InstantiationException e) {
                e.printStackTrace();
                ObvifenLoggerHelper.error(TAG, "InstantiationException  class com.obvifen.platinfo.api.ComSDKPlatform");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                ObvifenLoggerHelper.fatal(TAG, "IllegalAccessException class com.obvifen.platinfo.api.ComSDKPlatform");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                ObvifenLoggerHelper.fatal(TAG, " NoSuchMethodException class com.obvifen.platinfo.api.ComSDKPlatform");
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
                ObvifenLoggerHelper.fatal(TAG, " IllegalArgumentException class com.obvifen.platinfo.api.ComSDKPlatform");
            }catch (InvocationTargetException e) {
                e.printStackTrace();
                ObvifenLoggerHelper.fatal(TAG, " InvocationTargetException class com.obvifen.platinfo.api.ComSDKPlatform");
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Fallback: the two-argument constructor receives the activity and this binder
            // directly. If it succeeds, useOldPlatformSdk stays true.
            if(platformSdk == null){
                useOldPlatformSdk = true;
                try {
                    Class<?> platformClass = cl.loadClass("com.obvifen.platinfo.api.ComSDKPlatform");
                    Constructor<?> constructor = platformClass.getConstructor(Activity.class, BinderLayer.class);
                    platformSdk =  (ComSDKAbstract) constructor.newInstance(activity, this);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.error(TAG, "ClassNotFoundException  class com.obvifen.platinfo.api.ComSDKPlatform");
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.error(TAG, "InstantiationException  class com.obvifen.platinfo.api.ComSDKPlatform");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.fatal(TAG, "IllegalAccessException class com.obvifen.platinfo.api.ComSDKPlatform");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.fatal(TAG, " NoSuchMethodException class com.obvifen.platinfo.api.ComSDKPlatform");
                }catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.fatal(TAG, " IllegalArgumentException class com.obvifen.platinfo.api.ComSDKPlatform");
                }catch (InvocationTargetException e) {
                    e.printStackTrace();
                    ObvifenLoggerHelper.fatal(TAG, " InvocationTargetException class com.obvifen.platinfo.api.ComSDKPlatform");
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both attempts failed. The tip view is shown on the activity and linking stops, which
            // leaves platformSdk null, so every later forwarding guard does nothing.
            if(platformSdk == null){
                TipsView.showView(activity, "com.obvifen.platinfo.api.ComSDKPlatform获取失败，请先检查接入是否正确。");
                return;
            }
            // Connects the platform to BeforeGameToSdk and gives it this binder only if comHasInit
            // is true after initCommon. This happens on both constructor paths.
            if(CommonManger.comHasInit){
                BeforeGameToSdk.getInstance().setPlatformSdk(activity, platformSdk);
                platformSdk.setBinder(this);
            }
        }
    }

    /**
     * Forwards at once with no readiness guard, so it can be called before initSDK.
     */
    @Override
    public void setSdkCallGame(final IC_SdkCallGame ic_sdkCallGame) {
        BeforeGameToSdk.getInstance().setSdkCallGame(ic_sdkCallGame);
    }

    /**
     * Posted to the UI thread of the stored activity. If comHasInit is false or platformSdk is
     * null when the runnable runs, the login request is dropped and no callback is called from
     * here.
     */
    @Override
    public void loginSDK(final IC_loginSDKCallBack ic_loginSDKCallBack, final IC_logoutSDKCallBack ic_logoutSDKCallBack) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().loginSDK(ic_loginSDKCallBack, ic_logoutSDKCallBack);
                    return;
                }
            }
        });

    }

    /**
     * The same pattern follows from here on: post to the UI thread, then forward only when
     * readiness holds at run time.
     */
    @Override
    public void logoutSDK() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().logoutSDK();
                    return;
                }
            }
        });
    }

    @Override
    public void pay(final Map<String,Object> payMap, final IC_payCallBack ic_payCallBack) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().pay(payMap, ic_payCallBack);
                    return;
                }
            }
        });
    }

    @Override
    public void exitSDK() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().exitSDK();
                    return;
                }
            }
        });
    }

    @Override
    public void exitGame() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().exitGame();
                    return;
                }
            }
        });
    }
    
    @Override
    public void checkAntiStatus(final IC_checkAntiStatusCallBack ic_checkAntiStatusCallBack) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().checkAntiStatus(ic_checkAntiStatusCallBack);
                    return;
                }
            }
        });
    }

    @Override
    public void openRealView(final IC_realNameCallBack realNameCallBack) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().openRealView(realNameCallBack);
                    return;
                }
            }
        });
    }

    /**
     * Unlike most forwarding methods, this one does not post to the UI thread. It runs on the
     * caller's thread and forwards only when readiness holds.
     */
    @Override
    public void openWebus(Map<String, Object> map, IC_openWebusCallBack ic_openWebusCallBack) {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().openWebus(map, ic_openWebusCallBack);
            return;
        }
    }

    @Override
    public void openPayLimit() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().openPayLimit();
                    return;
                }
            }
        });
    }

    @Override
    public void uploadUserData(final UserData userInfo) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().uploadUserData(userInfo);
                    return;
                }
            }
        });
    }

    /**
     * Also runs on the caller's thread. When not ready, the Bundle is ignored and the callback is
     * not called from here.
     */
    @Override
    public void commonFunc(final Bundle b, final IC_commonFuncCallBack callback) {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().commonFunc(b, callback);
            return;
        }
    }

    /**
     * The lifecycle hooks from here onward forward synchronously on the caller's thread. Before
     * linking succeeds they do nothing, so they also work when initSDK has not stored an activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onCreate(savedInstanceState);
            return;
        }
    }

    @Override
    public void onStop() {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onStop();
            return;
        }
    }

    @Override
    public void onDestroy() {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onDestroy();
            return;
        }
    }

    @Override
    public void onRestart() {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onRestart();
            return;
        }
    }

    @Override
    public void onStart() {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onStart();
            return;
        }
    }

    @Override
    public void onResume() {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onResume();
            return;
        }
    }

    @Override
    public void onPause() {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onPause();
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onConfigurationChanged(configuration);
            return;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onNewIntent(intent);
            return;
        }
    }

    /**
     * Forwards the three values unchanged when ready. Results that arrive before linking are
     * dropped.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    /**
     * The action name and Bundle are captured by the runnable and read when it runs on the UI
     * thread, not when the call is made.
     */
    @Override
    public void sendStatistics(String actionName, Bundle sendBundle){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().sendStatistics(actionName, sendBundle);
                    return;
                }
            }
        });
    }

    /**
     * Runs on the caller's thread with no UI-thread post. The arrays are passed through as given.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(CommonManger.comHasInit && platformSdk != null){
            BeforeGameToSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
    }

    /**
     * Overload taking a GAME_ACTION value. Like the string form it posts to the UI thread and
     * needs the stored activity from initSDK.
     */
    @Override
    public void sendStatistics(GAME_ACTION gameAction) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CommonManger.comHasInit && platformSdk != null){
                    BeforeGameToSdk.getInstance().sendStatistics(gameAction);
                    return;
                }
            }
        });
    }
}
