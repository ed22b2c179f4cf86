/*
 * Gathers packaging, channel and SDK settings from the file named by qdCommonSdkConfig, read
 * through QdConfigReader, along with app, package and network facts from Android services. One
 * shared instance is created by getInstance(Context). That call builds the reader and copies the
 * server API section into global config, so getInstance() without a context works only after it.
 * Most instance getters look up one section and key on the reader, and the boolean settings fall
 * back to a fixed default when the value is absent or unreadable. Static helpers fetch the public
 * IP into a shared field on a background thread, find the first local IPv4 address, and read
 * manifest meta-data.
 */
package com.obvifen.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.configure.QdConfigReader;
import com.obvifen.commonsdk.util.View.TipsView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class QdPlatInfo {
    /**
     * The shared instance, assigned once by getInstance(Context) and never cleared in this class.
     */
    private static QdPlatInfo instance = null;

    private QdConfigReader mQdconfig = null;
    private Context mContext = null;

    public final static String TAG = QdPlatInfo.class.getName();

    public final static String qdCommonSdkConfig = "qdCommonSdkConfig.ini";
    /**
     * Section names passed to the reader as the first argument; each one groups related keys of
     * the config file.
     */
    public final static String PlatInfoName = "qdCommonSdkPlatInfo";
    public final static String SdkInfo = "qdCommonSdkInfo";
    public final static String ChannelName = "qdCommonSdkDitchInfo";
    public final static String CommonSdkSettings = "qdCommonSdkSetting";
    public static final String PluginSettings = "qdCommonSdkPlugins";
    public static final String ServerApiSection = "qdCommonSdkServerApi";

    /**
     * Cached manifest values that start as "-1" and are overwritten by getCommAppid and
     * getCommAppkey.
     */
    private static String commappid = "-1";
    private static String commappkey = "-1";
    /**
     * Written by the thread started in getNetIpAddr and null until it finishes, so getAllInfo's ""
     * + netIp can put the text "null" into the map.
     */
    private static String netIp = null;

    /**
     * Keys in the CommonSdkSettings section; toString returns the lookup string, e.g.
     * ForceUseSDKUID gives "forceUseSDKUID".
     */
    enum ComSDKSettingItem{
        ForceValidateLoginInfo("forceValidateLoginInfo"),
        ForceUseCommonPayNo("forceUseCommonPayNo"),
        ForceUseSDKUID("forceUseSDKUID");

        private  String strVal = "";
        ComSDKSettingItem(String val){
            strVal = val;
        }

        @Override
        public String toString() {
            return strVal;
        }
    }

    /**
     * Private so that only getInstance can construct it; the sync runs after the reader is built,
     * so server API values are already in global config when the instance is returned.
     */
    private QdPlatInfo(Context c){
        mContext = c;

        mQdconfig = new QdConfigReader(mContext, qdCommonSdkConfig);

        syncTheConfigToGlobal();
    }

    /**
     * The first call creates the instance. Later calls log and return the existing one, and the
     * context they pass is ignored.
     */
    public static QdPlatInfo getInstance(Context c){
        if(instance != null){
            Log.e(TAG, "QdPlatInfo has been initialized!");
            return instance;
        }

        QdPlatInfo.instance = new QdPlatInfo(c);
        return QdPlatInfo.instance;
    }

    /**
     * Throws NullPointerException if getInstance(Context) has not run yet.
     */
    public static QdPlatInfo getInstance(){
        if(instance == null){
            Log.e(TAG, "QdPlatInfo has not been initialized!");
            throw new NullPointerException();
        }
        return QdPlatInfo.instance;
    }

    private QdConfigReader getQdConfigReader(){
        return mQdconfig;
    }

    /**
     * 同步 配置到全局
     */
    private void syncTheConfigToGlobal() {

        Map<String, String> qdCommonSdkServerApiInfo = mQdconfig.get(ServerApiSection);

        // If the reader returns no map for this section, nothing is synced.
        if(qdCommonSdkServerApiInfo == null){
            return;
        }

        // 读取接口信息并更新到配置中
        Set<String> keys = qdCommonSdkServerApiInfo.keySet();
        // Each key/value pair is passed to QdConfig.updateGlobalConfigValue under the same key.
        for(String key : keys){
            String value = qdCommonSdkServerApiInfo.get(key);
            QdConfig.updateGlobalConfigValue(key,value);
        }
    }

    /* 读取所有打包信息*/
    @Deprecated
    public Map<String, String> getAllInfo(String prjID)throws UnsupportedEncodingException{
        Map<String, String> allinfo = new HashMap<String, String>();

        // Relies on getSdkInfo's fixed order: provider at index 0, version at index 1.
        List<String> sdk_info = getSdkInfo();
        allinfo.put("sdk_version", sdk_info.get(1));
        allinfo.put("sdk_name", sdk_info.get(0));
        allinfo.put("channel_name", getDitchName());

        PackageManager pm = mContext.getPackageManager();
        // If the package lookup throws, the map keeps only the SDK and channel entries; the
        // package, IP and MAC entries are skipped.
        try {
            PackageInfo packinfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            allinfo.put("pack_name", packinfo.packageName);
            allinfo.put("app_name", pm.getApplicationLabel(packinfo.applicationInfo).toString());
            allinfo.put("version_code", String.valueOf(packinfo.versionCode));
            allinfo.put("version_name", packinfo.versionName);
            allinfo.put("prj_id", prjID);
            allinfo.put("net_ip", "" + netIp);
            allinfo.put("local_ip", getLocalHostIp());
            allinfo.put("mac_addr", getLocalMac());

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAllInfo get exception");
            e.printStackTrace();
        }

        // Builds one log line with one "[ key : value ], " chunk per entry, in HashMap iteration
        // order.
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String,String>> set = allinfo.entrySet();
        for (Map.Entry<String, String> me : set) {
            sb.append("[ " + me.getKey() + " : " + me.getValue() + " ], ");
        }

        Log.e(TAG, sb.toString());
        return allinfo;
    }

    public Map<String, String> getCommonSdkInfo(){

        // Flat map of channel, game id and version strings, filled from the reader, ComSDKAbstract
        // and CommonSdkFactory.
        Map<String, String> result = new HashMap<String, String>();

        // 渠道名
        String ditchName = this.getDitchName();
        // 渠道id
        String ditchId = this.getDitchId();
        String defaultGameID = ComSDKAbstract.AppId;
        // 通用sdk 版本
        String commonSdkVersion = CommonSdkFactory.getCommonSdkVersion();
        // sdk名
        String sdk = this.getSdkProviderName();
        // sdk版本
        String sdkVersion = this.getSdkVersion();
        // svn_version
        String svn_version = CommonSdkFactory.getSvnVersion();

        result.put("ditchName", ditchName);
        result.put("ditchId", ditchId);
        result.put("commonGameID", defaultGameID);
        result.put("commonSdkVersion", commonSdkVersion);
        result.put("sdk", sdk);
        result.put("sdkVersion", sdkVersion);
        result.put("svn_version", svn_version);
        return result;
    }

    public int getScreenOrientation(){
        // Returns 1 whatever the device state is.
        return 1;
    }

    /**
     * Blocking HTTP GET that returns null on a non-200 response, on a page without a bracketed
     * span, or on any exception. Android rejects network calls on the main thread, and
     * getNetIpAddr runs it on a worker thread.
     */
    public static String GetNetIp(){
        String netip = null;
        URL infoUrl = null;
        InputStream inStream = null;
        //获取外网IP地址
        HttpURLConnection httpConnection = null;

        try {

            infoUrl = new URL("http://1111.ip138.com/ic.asp");
            URLConnection connection = infoUrl.openConnection();
            httpConnection = (HttpURLConnection)connection;
            int responseCode = httpConnection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK){
                inStream = httpConnection.getInputStream();
                // The response is decoded as GB2312 and read line by line into one buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "gb2312"));
                StringBuilder strber = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null){
                    strber.append(line + "\n");
                }
                // 页面中方括号内的内容即为外网ip
                int start = strber.indexOf("[");
                int end = strber.indexOf("]", start + 1);
                if(start >= 0 && end >= 0){
                    netip = strber.substring(start + 1, end);
                }

            }
        } catch (MalformedURLException e) {
            Log.e(TAG,"GetNetIp get MalformedURLEexception");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG,"GetNetIp get IOException");
            e.printStackTrace();
        } catch (Exception e){
            Log.e(TAG,"GetNetIp get exception");
            e.printStackTrace();
        } finally {

            // Both resources are null-checked because the failure can happen before either one is
            // assigned; the stream is closed before the connection is disconnected.
            try {
                if(inStream != null){
                    inStream.close();
                }
                if(httpConnection != null){
                    httpConnection.disconnect();
                }
            } catch (IOException e) {
                Log.e(TAG,"GetNetIp get exception");
                e.printStackTrace();
            }
        }
        return netip;
    }


    public static void getNetIpAddr() {
        // Starts a background thread and returns at once without any completion signal; callers
        // read netIp later.
        new Thread(new Runnable() {

            @Override
            public void run() {
                netIp = QdPlatInfo.GetNetIp();

            }
        }).start();
    }

    /** 获取本机的动态ip地址*/
    public static String getLocalHostIp(){
        // This default is returned when no address qualifies or when listing interfaces throws
        // SocketException.
        String ipaddress = "127.0.0.1";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> ipAddrs = en.nextElement().getInetAddresses();
                // 遍历所用的IP地址
                while (ipAddrs.hasMoreElements()) {
                    InetAddress ip = ipAddrs.nextElement();
                    // Loopback and IPv6 addresses are skipped, and the first IPv4 address in
                    // platform enumeration order is returned.
                    if ((!ip.isLoopbackAddress()) && (ip instanceof Inet4Address)) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e1) {
            Log.e(TAG,"获取本地ip地址失败");
            e1.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * Reads meta-data "CommonSDK_AppID" and drops its first eight characters, so "abcdefgh123"
     * gives "123". On any exception it logs, shows a tip view and returns whatever commappid then
     * holds.
     */
    public static String getCommAppid(Context m) {
        try {
            ApplicationInfo appInfo = m.getPackageManager()
                    .getApplicationInfo(m.getPackageName(),
                            PackageManager.GET_META_DATA);
            commappid =  appInfo.metaData.getString("CommonSDK_AppID");
            commappid = commappid.substring(8);
        } catch (Exception e) {
            Log.e(TAG,"Can't Read the appid from mainfest");
            e.printStackTrace();
            TipsView.showView(m, "Can't Read the appid from mainfest");
        }

        return commappid;
    }

    /**
     * Same steps as getCommAppid, for the "CommonSDK_AppKey" meta-data entry and the commappkey
     * cache.
     */
    public static String getCommAppkey(Context m) {
        try {
            ApplicationInfo appInfo = m.getPackageManager()
                    .getApplicationInfo(m.getPackageName(),
                            PackageManager.GET_META_DATA);
            commappkey = appInfo.metaData.getString("CommonSDK_AppKey");
            commappkey = commappkey.substring(8);
        } catch (Exception e) {
            Log.e(TAG,"Can't Read the appkey from mainfest");
            e.printStackTrace();
            TipsView.showView(m, "Can't Read the appkey from mainfest");
        }

        return commappkey;
    }

    public String getLocalMac() {
        // Reads the MAC address from the current Wi-Fi connection info.
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return (info.getMacAddress());
    }

    @Deprecated
    public List<String> getSdkInfo(){
        // The order is fixed because getAllInfo reads these values by index.
        List<String> ret = new ArrayList<String>();
        ret.add(getQdConfigReader().get(SdkInfo,"sdkProvider"));
        ret.add(getQdConfigReader().get(SdkInfo,"version"));

        return ret;
    }

    public String getPlatInfoValue(String key){
        return getQdConfigReader().get(PlatInfoName, key);
    }

    @Deprecated
    public String getValueByKey(String key){
        // Plain alias that reads the PlatInfoName section through getPlatInfoValue.
        return getPlatInfoValue(key);
    }

    public String getDitchName(){
        // The result joins two keys with a slash, e.g. "android" and "demo" give "android/demo". A
        // null from the reader prints as "null".
        String platform = getQdConfigReader().get(ChannelName,"platform");

        String channelName = getQdConfigReader().get(ChannelName,"ditchName");

        // platform/channelName
        return String.format("%s/%s", platform, channelName);
    }

    public String getDitchId(){
        return getQdConfigReader().get(ChannelName,"ditchId");
    }

    public String getSdkProviderName(){
        return getQdConfigReader().get(SdkInfo,"sdkProvider");
    }

    public String getSdkVersion(){
        return getQdConfigReader().get(SdkInfo,"version");
    }

    public String getAppName(){
        PackageManager pm = null;
        // Returns null without a context; it also returns null when the package lookup fails.
        if(mContext == null){
            Log.e(TAG, "getAppName context is null , can not get the info");
            return null;
        }

        pm = mContext.getPackageManager();
        String appName = null;
        try {
            PackageInfo packInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            appName = pm.getApplicationLabel(packInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppName get exception");
            e.printStackTrace();
        }

        return appName;
    }

    public String getComSdkSettingValue(String key){
        return getQdConfigReader().get(CommonSdkSettings, key);
    }

    public boolean getIsDebugMode(){
        try{
            // Only the exact text "true" after trimming enables debug mode. A missing value makes
            // trim() throw, and the catch turns that into false.
            String ret = getQdConfigReader().get(CommonSdkSettings,"isDebugMode");
            if(ret.trim().equals("true")){
                return true;
            }
        }catch(Exception e){
            Log.w(TAG, "Get Is Debug Mode Exception");
        }


        return false;
    }

    public boolean getForceUseCommonPayNo(){
        try{
            // Same pattern as getIsDebugMode: false unless the trimmed value is exactly "true".
            String ret = getQdConfigReader().get(CommonSdkSettings,ComSDKSettingItem.ForceUseCommonPayNo.toString());
            if(ret.trim().equals("true")){
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Inverted default: validation stays on unless the trimmed value is exactly "false"; any
     * exception also yields true.
     */
    public boolean getForceValidateUserInfo(){
        try{
            String ret = getQdConfigReader().get(CommonSdkSettings,ComSDKSettingItem.ForceValidateLoginInfo.toString());
            if(ret.trim().equals("false")){
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Defaults to false unless the trimmed value is exactly "true".
     */
    public boolean getForceSDKUID(){
        try{
            String ret = getQdConfigReader().get(CommonSdkSettings,ComSDKSettingItem.ForceUseSDKUID.toString());
            if(ret.trim().equals("true")){
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Two-step lookup. It finds the first plugin entry whose value equals key, then treats that
     * entry's name as a section name and reads value from it. With "p1=login", key "login" returns
     * get("p1", value). It returns "" when the section is absent or nothing matches.
     */
    public String getPluginInfoValue(String key, String value) {
        Map<String, String> pluginsInfo = getQdConfigReader().get(PluginSettings);
        if (pluginsInfo == null) {
            return "";
        }

        String requestPluginName = "";

        // When several entries share the value, the map's iteration order decides which one wins.
        for(Map.Entry<String, String> entry : pluginsInfo.entrySet()){
            if(entry.getValue().equals(key)){
                requestPluginName = entry.getKey();
                break;
            }
        }

        if(requestPluginName == null || requestPluginName.equals("")){
            return "";
        }

       return getQdConfigReader().get(requestPluginName, value);
    }

    /**
     * 获取指定section数据
     * @param sectionName 段名称
     * @return 段数据
     */
    public Map<String, String> getSection(String sectionName) {
        // Direct pass-through to the reader, which returns the section's whole key/value map.
        return mQdconfig.get(sectionName);
    }

    /**
     * If a call throws partway, the map holds only the entries put before it and may be empty.
     */
    public Map<String, String> getAppPackageInfo() {
        Map<String, String> packageInfo = new HashMap<String ,String>();
        PackageManager packageManager = mContext.getPackageManager();

        try {
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            packageInfo.put("pack_name", packInfo.packageName);
            packageInfo.put("app_name", packageManager.getApplicationLabel(packInfo.applicationInfo).toString());
            packageInfo.put("version_code", String.valueOf(packInfo.versionCode));
            packageInfo.put("version_name", packInfo.versionName);

        } catch (Exception e) {
            Log.e(TAG, "Get AppPackageInfo cause Exception!");
            e.printStackTrace();
        }
        return packageInfo;
    }


    /**
     * Lists packages without FLAG_SYSTEM, keyed by package name and sorted by TreeMap. An
     * exception keeps the entries gathered so far.
     */
    public Map<String, String> getInstallAppList() {
        Log.e(TAG, "getInstallAppList");
        Map<String, String> appList = new TreeMap<>();
        PackageManager pm = mContext.getPackageManager();
        try {
            List<PackageInfo> packInfos = pm.getInstalledPackages(0);

            for (int i = 0; i < packInfos.size(); i++) {
                PackageInfo packInfo = packInfos.get(i);
                if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    appList.put(packInfo.packageName, packInfo.applicationInfo.loadLabel(pm).toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Get AppList cause Exception!");
            e.printStackTrace();
        }
        return appList;
    }


    /**
     * Complement of getInstallAppList: only packages with FLAG_SYSTEM set, with the same sorting
     * and partial result on failure.
     */
    public Map<String, String> getSystemAppList() {
        Log.e(TAG, "getSystemAppList");
        Map<String, String> sysList = new TreeMap<>();
        PackageManager pm = mContext.getPackageManager();
        try {
            List<PackageInfo> packInfos = pm.getInstalledPackages(0);

            for (int i = 0; i < packInfos.size(); i++) {
                PackageInfo packInfo = packInfos.get(i);
                if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    sysList.put(packInfo.packageName, packInfo.applicationInfo.loadLabel(pm).toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Get AppList cause Exception!");
            e.printStackTrace();
        }
        return sysList;
    }

}
