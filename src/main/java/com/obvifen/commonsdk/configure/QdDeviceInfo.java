/*
 * Collects device attributes into a flat string map that is sent with server requests. A
 * process-wide singleton is created once with a Context, which the resolution, network and
 * stored-id readers need. The static helpers read only Build fields or system properties.
 * getDeviceInfo calls each reader in turn and merges the advertising id from MiitHelper last.
 * Several readers return constants.
 */
package com.obvifen.commonsdk.configure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.obvifen.commonsdk.msa.MiitHelper;
import com.obvifen.commonsdk.util.Md5;
import com.obvifen.commonsdk.util.SharedPreferencesUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QdDeviceInfo {
	/**
	 * Not synchronized; the Context from the first caller is the one kept.
	 */
	private static QdDeviceInfo instance;
	private static final String TAG = QdDeviceInfo.class.getName();
	private Context mContext = null;
	private boolean permissionCheckBoolean = false;

	private QdDeviceInfo(Context context) { // 构造函数
		mContext = context;
    }

	/**
	 * Later calls log an error and return the existing instance, ignoring the new Context.
	 */
	public static QdDeviceInfo getInstance(Context context) {
        if (instance != null) {
            Log.e(TAG, "QdDeviceInfo has been initialized!");
        } else {
            instance = new QdDeviceInfo(context);
        }

        return instance;
    }

    /**
     * Throws NullPointerException until the Context overload has run once.
     */
    public static QdDeviceInfo getInstance() {
        if (instance == null) {
            Log.e(TAG, "QdDeviceInfo has not been initialized!");
            throw new NullPointerException();
        }

        return instance;
    }
	
    private String createUUID() {
        UUID uuid = UUID.randomUUID();//获取UUID
        return uuid.toString();
	}
	
    public String getDeviceId() {
        return "";
    }
    
	/**
	 * Returns a stable per-install id. On the first call it hashes a random UUID with MD5 and
	 * stores the result in shared preferences under com_device_id; later calls read it back.
	 * Returns "default" when there is no Context or when any step throws.
	 */
	public String getComDevID() {
		try {
			if (mContext == null) {
				return "default";
			}
			String com_device_id = (String)SharedPreferencesUtils.get(mContext, "com_device_id", "");
			
			if (TextUtils.isEmpty(com_device_id)) {
				com_device_id = Md5.md5Digest(createUUID());
				
				SharedPreferencesUtils.put(mContext, "com_device_id", com_device_id);
			}
			
			return com_device_id;
		} catch (Exception e) {
			e.printStackTrace();
			return "default";
		}
	}

    /**
     * Reads a hidden system property by calling android.os.SystemProperties.get through
     * reflection. Returns null if the class or method is unreachable, the call fails or the result
     * is not a String.
     */
    public static  String getProperty(String key) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object result = get.invoke(null, key);
            if (result != null) {
                if (result instanceof String) {
                    value = (String) result;
                }
            }
        } catch (Throwable e) {

        }
        return value;
    }

    public String getLocalMacAddress() {
        return "";
	}
	
	// 设备类型(型号)
    public static String getDevType() {
        String devType = "default";
        if (android.os.Build.MODEL != null && !android.os.Build.MODEL.equals("")) {
        	devType = android.os.Build.MODEL;
        }
        return devType;
    }
    
    // 设备类型(型号|厂商|品牌)
    public static String getDevTypeEx() {
    	// Builds "model|manufacturer|brand" and puts "default" into any slot that is null or
    	// empty. For example, model "M1", an empty manufacturer and brand "B" give "M1|default|B".
    	String buffer = "";
    	
        if (android.os.Build.MODEL == null || android.os.Build.MODEL.equals("")) {
        	buffer += "default";
        } else {
        	buffer += android.os.Build.MODEL;
        }
        buffer += "|";
        
    	if (android.os.Build.MANUFACTURER == null || android.os.Build.MANUFACTURER.equals("")) {
    		buffer += "default";
        } else {
        	buffer += android.os.Build.MANUFACTURER;
        }
    	buffer += "|";
    	
    	if (android.os.Build.BRAND != null && !android.os.Build.BRAND.equals("")) {
    		buffer += android.os.Build.BRAND;
    	} else {
    		buffer += "default";
    	}
        
        return buffer;
    }
    
    public static String getSerialNumber() {
        return "";
    }
    
    // imei
    public String getIMEI() {
    	return "";
    }
    
    public  String isEmulator() {
    	return "0";
    }


    // androidid
    public String getAndroidId() {
    	return "default";
    }
    // 系统版本
    public static String getSystemVersion() {
        String devVersion = "default";
        if (android.os.Build.VERSION.RELEASE != null && !android.os.Build.VERSION.RELEASE.equals("")) {
        	devVersion = android.os.Build.VERSION.RELEASE;
        }
        return devVersion;
    }
    
    // 手机分辨率
    public String getPhoneResolution() {
        // Needs a non-null Context and uses the default display's metrics, so a 1080 by 2400
        // report yields "1080*2400".
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
    
    // 网络运营商名称，固定返回 "default"
    public String getOperatorName() {
        return "default";
    }

    // 查看当前的网络类型
    public String getNetworkType() {
    	// Maps the active connection to "wifi", "2g", "3g" or "4g", or to the subtype name for
    	// other mobile types. Returns "default" when no network is active or it is neither Wi-Fi
    	// nor mobile. For example, an HSPAP subtype gives "3g".
    	ConnectivityManager manager = 
    			(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        String reNetClass = "default";
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            	reNetClass = "wifi";
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = activeNetworkInfo.getSubtype();
                if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA
                        || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_IDEN) {// 2G
            		reNetClass = "2g";
                } else if (
                          subType == TelephonyManager.NETWORK_TYPE_UMTS 
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA 
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP){ //3G
                	reNetClass = "3g";
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) { // LTE
                	reNetClass = "4g";
                } else {
                    // Subtypes outside the constant lists are sorted by name. The three 3G family
                    // names are compared ignoring case, so "wcdma" also gives "3g".
                    String subTypeName = activeNetworkInfo.getSubtypeName();
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                    	reNetClass = "3g";
                    } else {
                    	if (!subTypeName.equals("") && subTypeName != null ) {
                    		reNetClass = subTypeName;
                    	}
                    }
                }
            }
        }
        
        return reNetClass;
    }
    
    // 获取所有需要服务端返回的设备信息
	public Map<String, String> getDeviceInfo() {
		// Keys are the parameter names the server expects. Each value comes from the reader beside
		// it, and an exception from the network or resolution reader propagates to the caller.
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("operate_system", "android");
		urlParams.put("device_type", getDevType());
		urlParams.put("system_version", getSystemVersion());
		urlParams.put("network_type", getNetworkType());
		urlParams.put("imei", getIMEI());
		urlParams.put("serialnumber", getSerialNumber());
		urlParams.put("client_uuid", getDeviceId());
		urlParams.put("mac_addr", getLocalMacAddress());
		urlParams.put("is_emulator", isEmulator());
		urlParams.put("operator_name", getOperatorName());
		urlParams.put("resolution", getPhoneResolution());
		urlParams.put("android_id", getAndroidId());
		urlParams.put("device_type_ex", getDevTypeEx());
		urlParams.put("tel_num", getTel());
		// Merged last, so "oaid" carries whatever MiitHelper's static field holds at call time.
		urlParams.putAll(getMSAInfo(this.mContext));
		return urlParams;
	}

	/**
	 * Returns a one-entry map holding the current MiitHelper.oaid; a null there is stored as null.
	 */
	public static Map<String, String> getMSAInfo(Context context) {
		Map<String, String> msaInfo = new HashMap<String, String>();

		msaInfo.put("oaid", MiitHelper.oaid);

		return msaInfo;
	}

	/**
	 * 手机号码，固定用“default”表示
	 */
	public String getTel() {
		return "default";
	}

	/**
	 * Returns "" for a null map, a missing key or a null value; otherwise returns the mapped
	 * string.
	 */
	private static String getStringForMapByKey(Map<String, String> map, String key) {
		if (map == null || !map.containsKey(key) || map.get(key) == null) {
			return "";
		} else {
			return map.get(key);
		}
	}
}
