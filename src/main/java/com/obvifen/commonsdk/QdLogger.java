/*
 * Writes log lines to Android logcat. When QdConfig.logCatPostEnabled is set, each line is also
 * reported to a server. Each level method logs first and then calls postLogCat. That method wraps
 * the line in a JSON payload with SDK, device and package info and appends a QdLogRun to the
 * shared QdLooper; the task's run posts the payload over HTTP.
 */
package com.obvifen.commonsdk;

import android.util.Log;

import com.obvifen.commonsdk.HttpRequest.HttpRequestUtil;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.configure.QdDeviceInfo;
import com.obvifen.commonsdk.log.QdLooper;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Obvifen 公用sdkLogger日志
 *
 */
public final class QdLogger {
    /**
     * These values match the priority constants of android.util.Log, from VERBOSE 2 to ASSERT 7.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    /**
     * One looper is shared by every posting call; postLogCat calls loop() on it before each
     * append.
     */
    private static  QdLooper looperThread = new QdLooper();


    /**
     * 发送INFO类型的日志信息，开启上报时同时上报
     *
     * @param tag 标签
     * @param msg 日志信息
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        if(QdConfig.logCatPostEnabled) {
            postLogCat("i", tag, msg);
        }
    }


    /**
     * 发送ERROR类型的日志信息，开启上报时同时上报
     *
     * @param tag 标签
     * @param msg 日志信息
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        if(QdConfig.logCatPostEnabled) {
            postLogCat("e", tag, msg);
        }
    }


    /**
     * 发送DEBUG类型的日志信息，开启上报时同时上报
     *
     * @param tag 标签
     * @param msg 日志信息
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);

        if(QdConfig.logCatPostEnabled) {
            postLogCat("d", tag, msg);
        }
    }


    /**
     * 发送WARN类型的日志信息，开启上报时同时上报
     *
     * @param tag 标签
     * @param msg 日志信息
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);

        if(QdConfig.logCatPostEnabled) {
            postLogCat("w", tag, msg);
        }
    }

    /**
     * 发送VERBOSE类型的日志信息，开启上报时同时上报
     *
     * @param tag 标签
     * @param msg 日志信息
     */
    public static void v(String tag, String msg) {
        Log.v(tag, msg);

        if(QdConfig.logCatPostEnabled) {
            postLogCat("v", tag, msg);
        }
    }

    public static long getLocalTimeToUtcTime() {
        // getTimeInMillis returns epoch milliseconds, which do not depend on the calendar's time
        // zone. The result is therefore the current time in milliseconds whatever zone is passed.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return cal.getTimeInMillis();
    }

    private static void postLogCat(String logType,String tag,String infos){
        // Builds one tab-separated line from the time in milliseconds, the current thread id, the
        // one-letter level, the tag and the message. For example, an i call from thread 1 with tag
        // T and message m gives <millis>\t1\ti\tT\tm. Locale.ROOT keeps the digits unlocalized.
        String showInfo = String.format(Locale.ROOT,"%d\t%d\t%s\t%s\t%s",QdLogger.getLocalTimeToUtcTime(),Thread.currentThread().getId(),logType,tag,infos);
        try {
            JSONObject data = new JSONObject();
            // The three info maps become nested JSON objects, so each post carries SDK, device and
            // package details next to the line.
            Map<String,String> commonSdkInfo = QdPlatInfo.getInstance().getCommonSdkInfo();
            Map<String,String> deviceInfo = QdDeviceInfo.getInstance().getDeviceInfo();
            Map<String,String> appPackageInfo = QdPlatInfo.getInstance().getAppPackageInfo();
            data.put("type","qdCommonSdkLoggerCat");
            data.put("method","QdLogger");
            data.put("data",showInfo);
            data.put("qdCommonSdkInfo",new JSONObject(commonSdkInfo));
            data.put("qdDeviceInfo",new JSONObject(deviceInfo));
            data.put("qdpackageInfo",new JSONObject(appPackageInfo));
            String params = "data="+data.toString();
            looperThread.loop();
            looperThread.appendInLoop(new QdLogRun(params));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Carries one prepared request body. run reads the post URL from QdConfig when it executes and
     * passes 3000 as the last argument of sendPost.
     */
    static class QdLogRun implements Runnable   {
        private String log="";
        public QdLogRun(String log){
            this.log=log;
        }
        @Override
        public void run(){
            HttpRequestUtil.sendPost(QdConfig.get(QdConfig.Qd_LogCat_Post_URL),log,3000);
        }
    }
}
