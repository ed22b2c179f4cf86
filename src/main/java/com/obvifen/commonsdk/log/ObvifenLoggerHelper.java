/*
 * Static facade that sends each message to two file loggers and to logcat. Initial creates an
 * appending base log and a truncating last log. Each level method writes to both files only when
 * both loggers exist, then passes the text returned by the last logger to logcat and returns it.
 * Before Initial or after Destroy, file writes are skipped and an empty string is logged and
 * returned.
 */
package com.obvifen.commonsdk.log;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class ObvifenLoggerHelper
{
    /**
     * These loggers are shared static state, set by Initial and set to null by Destroy.
     */
    static ObvifenBaseLogger sm_logger_base = null;
    static ObvifenBaseLogger sm_logger_last = null;
    
    /**
     * Setting each logger to null after closing it makes later log calls skip the file writes.
     */
    public static void Destroy()
    {
        if (null != sm_logger_base)
        {
            sm_logger_base.destroy();
            sm_logger_base = null;
        }
        
        if (null != sm_logger_last)
        {
            sm_logger_last.destroy();
            sm_logger_last = null;
        }
    }
    
    /**
     * Builds "addr?key=value&..." in the map's iteration order, so params must not be null.
     */
    public static String HttpLog(String tag, String addr, Map<String,String> params)
    {        
        StringBuilder httpJoin = new StringBuilder();
        httpJoin.append(addr).append("?");
        
        for (Map.Entry<String,String> entry : params.entrySet())
        {
            httpJoin.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        
        // Drops the trailing "&", or the "?" when params is empty. For example, "api?a=1&b=2&"
        // becomes "api?a=1&b=2".
        httpJoin.deleteCharAt(httpJoin.length() - 1);
        
        String msg = "";
        
        if (null != sm_logger_base && null != sm_logger_last)
        {
            sm_logger_base.HttpLog(tag, httpJoin.toString());
            msg = sm_logger_last.HttpLog(tag, httpJoin.toString());
        }
        
        // HTTP lines go to logcat at error level, and the text is empty when the loggers are not
        // set up.
        Log.e(tag, msg);
        
        return msg;
    }
    
    /**
     * 日志初始化，创建两个FileLogger：一个追加写入的常驻日志，
     * 一个每次启动覆盖写入的最近日志。
     * 
     * @param ctx 当前工作上下文，用于获取文件路径等
     */
    public static void Initial(Context ctx)
    {
        // The Context must be set first so that both create calls resolve the root directory.
        ObvifenBaseLogger.InitContext(ctx);
        
        ObvifenFileLogger logger = new ObvifenFileLogger();
        // If create fails, the logger is still stored, and its printText then reports the missing
        // stream to logcat instead of writing.
        logger.setIsOverwrite(false);
        logger.create("", "obvifen_common_sdk.log", logger, logger, logger);
        sm_logger_base = logger;

        //for last log
        ObvifenFileLogger loggerLast = new ObvifenFileLogger();
        loggerLast.setIsOverwrite(true);
        loggerLast.create("", "last_comsdk.log", loggerLast, loggerLast, loggerLast);
        sm_logger_last = loggerLast;
    }

    /**
     * Each file logger formats its own line, so the two texts can differ in their timestamp.
     */
    public static String fatal(String tag, String message)
    {
        String msg = "";
        
        if (null != sm_logger_base && null != sm_logger_last)
        {
            sm_logger_base.fatal(tag, message);
            msg = sm_logger_last.fatal(tag, message);
        }
        // fatal, alert, crit and error use Log.e; warning uses Log.w; notice and info use Log.i;
        // debug uses Log.d.
        Log.e(tag, msg);
        
        return msg;
    }
    public static String alert(String tag, String message)
    {
        String msg = "";
        
        if (null != sm_logger_base && null != sm_logger_last)
        {
            sm_logger_base.alert(tag, message);
            msg = sm_logger_last.alert(tag, message);
        }
        
        Log.e(tag, msg);
        return msg;
    }
    public static String crit(String tag, String message)
    {
        String msg = "";
        
        if (null != sm_logger_base && null != sm_logger_last)
        {
            sm_logger_base.crit(tag, message);
            msg = sm_logger_last.crit(tag, message);
        }
        
        Log.e(tag, msg);
        return msg;
    }
    public static String error(String tag, String message)
    {
        String msg = "";
        
        if (null != sm_logger_base && null != sm_logger_last)
        {
            sm_logger_base.error(tag, message);
            msg = sm_logger_last.error(tag, message);
        }
        
        Log.e(tag, msg);
        return msg;
    }
    public static String warning(String tag, String message)
    {
        String msg = "";
        
        if (null != sm_logger_base && null != sm_logger_last)
        {
            sm_logger_base.warning(tag, message);
            msg = sm_logger_last.warning(tag, message);
        }
        
        Log.w(tag, msg);
        return msg;
    }
    public static String notice(String tag, String message)
    {        
        String msg = "";
        
        if (null != sm_logger_base && null != sm_logger_last)
        {
            sm_logger_base.notice(tag, message);
            msg = sm_logger_last.notice(tag, message);
        }
        
        Log.i(tag, msg);
        return msg;
    }
    public static String info(String tag, String message)
    {        
        String msg = "";
        
        if (null != sm_logger_base && null != sm_logger_last)
        {
            sm_logger_base.info(tag, message);
            msg = sm_logger_last.info(tag, message);
        }
        
        Log.i(tag, msg);
        return msg;
    }
    public static String debug(String tag, String message)
    {        
        String msg = "";
        
        if (null != sm_logger_base && null != sm_logger_last)
        {
            sm_logger_base.debug(tag, message);
            msg = sm_logger_last.debug(tag, message);
        }
        
        Log.d(tag, msg);
        
        return msg;
    }
    
    /**
     * The stack trace is wrapped in CRLF pairs, and a fixed fallback text is returned if printing
     * it fails.
     */
    public static String getExceptionString(Exception e)
    {
        try
        {
            StringWriter w = new StringWriter();
            PrintWriter pw = new PrintWriter(w);
            
            e.printStackTrace(pw);
            
            return "\r\n" + w.toString() + "\r\n";
        }
        catch (Exception ex)
        {
        }
        
        return "bad printException";
    }

}
