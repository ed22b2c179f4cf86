/*
 * Writes formatted log lines through three pluggable parts: a priority-name mapper, a layout that
 * builds each line, and a stream that stores it. InitContext must run before create, because the
 * log file path is built from the root that GetSdcardRootPath derives from the shared Context.
 * create must succeed before any log call, and log must not be called after destroy. log
 * dereferences the three parts without checking them, and destroy sets them to null.
 */
package com.obvifen.commonsdk.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ObvifenBaseLogger
{
    /**
     * Priorities run from 0 (FATAL) to 800 (NOTSET) in steps of 100, so a smaller number means a
     * more severe level. ObvifenFileLogger labels any int by its band, so 350 falls in [300, 400)
     * and reads as ERROR.
     */
    public static final int PRIORITY_FATAL         = 0;
    public static final int PRIORITY_ALERT         = PRIORITY_FATAL + 100;
    public static final int PRIORITY_CRIT          = PRIORITY_ALERT + 100;
    public static final int PRIORITY_ERROR         = PRIORITY_CRIT + 100;
    public static final int PRIORITY_WARNING       = PRIORITY_ERROR + 100;
    public static final int PRIORITY_NOTICE        = PRIORITY_WARNING + 100;
    public static final int PRIORITY_INFO          = PRIORITY_NOTICE + 100;
    public static final int PRIORITY_DEBUG         = PRIORITY_INFO + 100;
    public static final int PRIORITY_NOTSET        = PRIORITY_DEBUG + 100;
    
    /**
     * These three fields are assigned by create and set to null by destroy.
     */
    PriorityNames m_PriorityNames;
    PrintLayout m_PrintLayout;
    PrintStream m_PrintStream;
    private String m_Cate = "";
    /**
     * This flag becomes true only after create finishes every check and opens the stream, and
     * destroy resets it.
     */
    private boolean m_Created = false;

    /**
     * This Context is shared by every logger instance and is set only by InitContext.
     */
    private static Context sm_context = null;
    /**
     * 获取App在Sdcard上的文件根路径
     * @return Sdcard路径
     */
    public static String GetSdcardRootPath()
    {
        // Without a Context the root is empty, so create passes the bare logPath to createStream.
        if (null == sm_context)
        {
            return "";
        }
        
        String sdState = android.os.Environment.getExternalStorageState();
        
        Log.d("ObvifenBaseLogger", "GetSdcardRootPath state=" + sdState);
        
        String sdcardDir = "";
        
        // If storage is mounted writable, the app's external files directory is used. A read-only
        // mount and a missing card both fall back to the internal files directory.
        if(Environment.MEDIA_MOUNTED.equals(sdState))
        {//有SD卡时存在目录
            File dir = sm_context.getExternalFilesDir(null);
            
            if (null != dir)
            {
                sdcardDir = dir.getAbsolutePath();
            }
            else
            {
                Log.d("ObvifenBaseLogger", "getExternalFilesDir failed, return empty string");
                return "";
            }
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdState))
        {//有SD卡，只是只读，使用内部目录
            File dir = sm_context.getFilesDir();
            
            if (null != dir)
            {
                sdcardDir = dir.getAbsolutePath();
            }
            else
            {
                Log.d("ObvifenBaseLogger", "getFilesDir failed, return empty string");
                return "";
            }
        }
        else
        {//没SD卡，使用内部目录
            File dir = sm_context.getFilesDir();
            
            if (null != dir)
            {
                sdcardDir = dir.getAbsolutePath();
            }
            else
            {
                Log.d("ObvifenBaseLogger", "getFilesDir failed, return empty string");
                return "";
            }
        }
        
        // Ensures exactly one separator before the subdirectory: ".../files" becomes
        // ".../files/obvifen/".
        if (sdcardDir.endsWith("/") == false)
        {
            sdcardDir += "/";
        }
        
        // The result always ends in "obvifen/", so callers append a plain file name such as
        // "x.log".
        sdcardDir = sdcardDir + "obvifen/";
        
        Log.d("ObvifenBaseLogger", "GetSdcardRootPath ret=" + sdcardDir);
        
        return sdcardDir;
    }
    
    /**
     * 设置Context，用来获取文件路径
     * @param ctx 当前Context
     */
    public static void InitContext(Context ctx)
    {
        sm_context = ctx;
    }
    
    /**
     * Maps a numeric priority to the label that starts each line.
     */
    interface PriorityNames{
        public String getPriorityName(int priority);
    }
    /**
     * Builds one complete line from the label, tag and message.
     */
    interface PrintLayout{
        public String makePrintText(String priorityName, String tag, String message);
    }
    /**
     * Owns the output target: createStream opens it for a full path, printText writes one line,
     * and destroyStream closes it.
     */
    interface PrintStream{
        public boolean createStream(String logPath);
        public void printText(String stream, String cate);
        public void destroyStream();
    }
    
    /**
     * Java层封装的打印日志，通常写普通日志到文件
     * @param priority 日志等级
     * @param tag 日志标签
     * @param message 日志内容
     * @return 日志全文
     */
    public String log(int priority, String tag, String message)
    {
        // The label and the layout are computed per call, so each line carries the time of this
        // call.
        String priorityName = m_PriorityNames.getPriorityName(priority);
        String printText = m_PrintLayout.makePrintText(priorityName, tag, message);
        
        m_PrintStream.printText(printText, "");
        
        return printText;
    }
    /**
     * Each level method forwards to log with its fixed priority and returns the formatted line.
     */
    public String fatal(String tag, String message)
    {
        return log(PRIORITY_FATAL, tag, message);
    }
    public String alert(String tag, String message)
    {
        return log(PRIORITY_ALERT, tag, message);
    }
    public String crit(String tag, String message)
    {
        return log(PRIORITY_CRIT, tag, message);
    }
    public String error(String tag, String message)
    {
        return log(PRIORITY_ERROR, tag, message);
    }
    public String warning(String tag, String message)
    {
        return log(PRIORITY_WARNING, tag, message);
    }
    public String notice(String tag, String message)
    {
        return log(PRIORITY_NOTICE, tag, message);
    }
    public String info(String tag, String message)
    {
        return log(PRIORITY_INFO, tag, message);
    }
    public String debug(String tag, String message)
    {
        return log(PRIORITY_DEBUG, tag, message);
    }
    
    public boolean create(String cate, 
            String logPath, 
            PrintStream stream, 
            PriorityNames priorityNames,
            PrintLayout printLayout)
    {
        // Fields are assigned before the null checks, so on failure the given values stay set
        // while m_Created stays false.
        m_Cate = cate;
        m_PriorityNames = priorityNames;
        m_PrintLayout = printLayout;
        m_PrintStream = stream;
        
        if (null==m_PriorityNames)
        {
            return false;
        }
        if (null==m_PrintLayout)
        {
            return false;
        }
        if (null==m_PrintStream)
        {
            return false;
        }
        
        // The full path is the root plus logPath, for example ".../files/obvifen/" + "x.log".
        if (false == m_PrintStream.createStream(GetSdcardRootPath() + logPath))
        {
            return false;
        }
        
        m_Created = true;
        return true;
    }
    
    /**
     * destroy can be called more than once, because the null check skips a second destroyStream.
     */
    public void destroy()
    {
        if (null != m_PrintStream)
        {
            m_PrintStream.destroyStream();
        }
        
        m_PrintStream = null;
        m_PrintLayout = null;
        m_PriorityNames = null;
        
        m_Created = false;
    }
    
    /**
     * HTTP lines are written at NOTICE priority.
     */
    public String HttpLog(String tag, String message)
    {
        return log(PRIORITY_NOTICE, tag, message);
    }
    
    static private native void nativeCppLog(String cate, int level, String tag,  String message);
    static private native boolean nativeCppLogCreate(String propertyPath);
}
