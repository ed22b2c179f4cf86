package com.obvifen.sourcecodes;

import java.util.HashMap;

/**
 * The SDK's settings, read by QdConfigReader: section -> key -> value. A game that integrates a
 * plugin adds a qdCommonSdkPlugins section (name -> class folder) and a section of the same name
 * holding the plugin's params. initParams loads them once; later calls keep the map as it stands.
 */
public class QdConfigIni {
    private static final HashMap<String, HashMap<String, String>> params = new HashMap<String, HashMap<String, String>>();

    public static void initParams() {
        if (!params.isEmpty()) {
            return;
        }
        HashMap<String, String> platInfo = new HashMap<String, String>();
        platInfo.put("screenOrientation", "0");
        platInfo.put("IsUseQdProtocol", "0");
        platInfo.put("AgreeUrl", "");
        params.put("qdCommonSdkPlatInfo", platInfo);

        HashMap<String, String> sdkInfo = new HashMap<String, String>();
        sdkInfo.put("sdkProvider", "huounion");
        sdkInfo.put("version", "1.0.0");
        params.put("qdCommonSdkInfo", sdkInfo);

        HashMap<String, String> ditchInfo = new HashMap<String, String>();
        ditchInfo.put("platform", "huounion");
        ditchInfo.put("ditchName", "huounion_android");
        ditchInfo.put("ditchId", "100");
        params.put("qdCommonSdkDitchInfo", ditchInfo);

        HashMap<String, String> setting = new HashMap<String, String>();
        setting.put("isDebugMode", "false");
        setting.put("forceValidateLoginInfo", "true");
        setting.put("forceUseCommonPayNo", "true");
        setting.put("forceUseSDKUID", "false");
        params.put("qdCommonSdkSetting", setting);

        HashMap<String, String> serverApi = new HashMap<String, String>();
        serverApi.put("qdLogCatEnabled", "false");
        serverApi.put("qdLogCatApi", "http://log.vendor.example/report_comsdk.php");
        params.put("qdCommonSdkServerApi", serverApi);
    }

    public static HashMap<String, HashMap<String, String>> getParams() {
        return params;
    }
}
