/*
 * Holds SDK-wide settings as static fields: primary and backup server hosts, logging endpoints,
 * and key names for server-sent switches and stored session values. A shared key-value map is
 * filled through set or updateGlobalConfigValue and read back through get. updateGlobalConfigValue
 * also refreshes the logCatPostEnabled flag when the log switch key arrives. Each request endpoint
 * has a twin on the backup host with the same path.
 */
package com.obvifen.commonsdk.configure;

import java.util.HashMap;
import java.util.Map;

public class QdConfig {
	/**
	 * Debug and release hosts; the pair below holds their backup counterparts.
	 */
	public static String Debug_Domain = "sdktest.vendor.example";
	public static String Release_Domain = "sdk.vendor.example";

	public static String Debug_Domain_backup = "backup-test.vendor.example";
	public static String Release_Domain_backup = "backup-cdn.vendor.example";

	public static String Report_Log_Url = "http://log.vendor.example/report_comsdk.php";
	public static String Log_Engine_sdkUrl = "http://log.vendor.example/api/sdk.php";

	/**
	 * These are key names, not values; the actual settings are looked up in configVars under them.
	 */
	public static String Qd_LogCat_Enabled = "qdLogCatEnabled";
	public static String Qd_LogCat_Post_URL = "qdLogCatApi";
	public static String Qd_ObvifenPay_Enabled = "qdObvifenPayEnabled";
	public static String Qd_Performance_Post_URL = "logApi";
	
	public static String Qd_ComSdk_UID = "comsdk_uid";
	public static String Qd_Sdk_UID = "sdk_uid";
	public static String Qd_ComSdk_Token = "comsdk_token";
	public static String Qd_ComSdk_Time = "comsdk_time";
	/**
	 * This flag tracks the value under Qd_LogCat_Enabled only when that value goes through
	 * updateGlobalConfigValue. Calling set() leaves it untouched.
	 */
	public static boolean logCatPostEnabled = false;
	/**
	 * A plain HashMap with no locking, shared by all the static accessors.
	 */
	private static Map<String, String> configVars = new HashMap<String, String>();
	
	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public static String get(String key){
		if (configVars.containsKey(key) ){
			return configVars.get(key);
		}
			
		return null;
	}
	
	public static void set(String key, String value){
		configVars.put(key, value);
	}
	
    public static void updateGlobalConfigValue(String key, String value) {
        // Only the exact string "true" turns posting on, while "TRUE", "1" or any other non-null
        // value turns it off. A null value leaves the flag as it was but is still stored below. A
        // null key throws NullPointerException here.
        if (key.equals(Qd_LogCat_Enabled) && value != null) {
            if (value.equals("true")) {
            	logCatPostEnabled = true;
            } else {
            	logCatPostEnabled = false;
            }
        }

        configVars.put(key, value);
    }



    
    
    /**
     * Primary endpoints; each request path here has a matching entry in the backup block that
     * follows.
     */
    public static String CreateVodeUrl  = "https://sdk.vendor.example/comsdk/create_vcode.php";
   public static  String ConFigUrl   = "https://sdk.vendor.example/comsdk/log.php?ac=check_log";
    public static  String LoginEntranceUrl = "https://sdk.vendor.example/comsdk/login.php";
    public static  String UserPhoneUrl = "https://sdk.vendor.example/comsdk/user_phone.php";
    public static  String UserIdentityUrl = "https://sdk.vendor.example/comsdk/user_identity.php";
    public static  String ActivateUrl = "https://sdk.vendor.example/comsdk/activate.php";
    public static  String OnlineReportUrl = "https://sdk.vendor.example/comsdk/online_report.php";
    public static  String PayNoUrl  = "https://sdk.vendor.example/comsdk/charge.php";
    public static  String CheckPayResUrl  = "https://sdk.vendor.example/api/get_order_status.php";
    public static  String CommonLostStatistisUrl = "http://sdk.vendor.example/comsdk/lost_rate.php";
    public static  String DeviceAppUrl = "https://sdk.vendor.example/comsdk/device_app.php";

    /**
     * Backup endpoints: the same paths in the same order, on the backup host.
     */
    public static  String CreateVodeUrl_backup  = "https://backup-cdn.vendor.example/comsdk/create_vcode.php";
    public static  String ConFigUrl_backup   = "https://backup-cdn.vendor.example/comsdk/log.php?ac=check_log";
    public static  String LoginEntranceUrl_backup = "https://backup-cdn.vendor.example/comsdk/login.php";
    public static  String UserPhoneUrl_backup = "https://backup-cdn.vendor.example/comsdk/user_phone.php";
    public static  String UserIdentityUrl_backup = "https://backup-cdn.vendor.example/comsdk/user_identity.php";
    public static  String ActivateUrl_backup = "https://backup-cdn.vendor.example/comsdk/activate.php";
    public static  String OnlineReportUrl_backup = "https://backup-cdn.vendor.example/comsdk/online_report.php";
    public static  String PayNoUrl_backup  = "https://backup-cdn.vendor.example/comsdk/charge.php";
    public static  String CheckPayResUrl_backup  = "https://backup-cdn.vendor.example/api/get_order_status.php";
    public static  String CommonLostStatistisUrl_backup = "http://backup-cdn.vendor.example/comsdk/lost_rate.php";
    public static  String DeviceAppUrl_backup = "https://backup-cdn.vendor.example/comsdk/device_app.php";

}
