/*
 * Implements all three logger parts in one object, so a single instance is passed to create as
 * stream, name mapper and layout. Each line is written to a FileOutputStream opened once by
 * createStream and flushed after every write. setIsOverwrite has to be called before create,
 * because the flag is read only when the stream is opened.
 */
package com.obvifen.commonsdk.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ObvifenFileLogger extends ObvifenBaseLogger implements ObvifenBaseLogger.PriorityNames,ObvifenBaseLogger.PrintLayout,ObvifenBaseLogger.PrintStream
{
    private static String TAG = ObvifenFileLogger.class.getName();
    /**
     * When true, opening the file truncates it; when false, new lines are appended to the existing
     * file.
     */
    private boolean m_IsOverwrite = true;
    private FileOutputStream m_Stream;
    
    public boolean createStream(String logPath)
    {
        // A second call keeps the open stream and ignores the new path.
        if(m_Stream != null)
        {//文件流已经创建
            return true;
        }
        
        Log.i(TAG, String.format("Begin to create stream of file logger.The path is \"%s\".", logPath));
        try
        {
            File fileAll = new File(logPath);
            // A bare name such as "x.log" has no parent, so new File(null) throws and the catch
            // returns false. A failed mkdirs shows up when the file is opened.
            if( !fileAll.exists() )
            {
                File folder = new File(fileAll.getParent());
                folder.mkdirs();
            }

            if (m_IsOverwrite)
            {
                m_Stream = new FileOutputStream(fileAll, false);            
            }
            else
            {
                m_Stream = new FileOutputStream(fileAll, true);
            }
            
            // Three blank lines and a dashed rule mark where each session starts, which matters
            // mainly in append mode.
            byte[] sepReturn = "\n\n\n".getBytes();
            m_Stream.write(sepReturn);
            byte[] sep = "//------------------------------------------------------------------------------------------------------------------------------------------------------\n".getBytes();
            m_Stream.write(sep);
            m_Stream.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Closing the partly opened stream resets it to null, so a later createStream can
            // retry.
            destroyStream();
            Log.e(TAG, "Failure to create stream of file logger.");
            return false;
        }
        
        Log.i(TAG, "Success to create stream of file logger.");
        return true;
    }
    
    public void destroyStream()
    {
        if (null == m_Stream)
        {
            return;
        }
        try
        {
            m_Stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        m_Stream = null;
    }
    
    public String getPriorityName(int priority)
    {
        // Thresholds are tested from highest to lowest, so the first match is the band. For
        // example, 650 is below 700 but at least 600, so it reads as INFO. Labels are padded to
        // seven characters so that columns line up, and negative values give UNKNOWN.
        if(priority >= PRIORITY_NOTSET)
        {
            return "NOTSET ";
        }
        else if(priority >= PRIORITY_DEBUG)
        {
            return "DEBUG  ";
        }
        else if(priority >= PRIORITY_INFO)
        {
            return "INFO   ";
        }
        else if(priority >= PRIORITY_NOTICE)
        {
            return "NOTICE ";
        }
        else if(priority >= PRIORITY_WARNING)
        {
            return "WARNING";
        }
        else if(priority >= PRIORITY_ERROR)
        {
            return "ERROR  ";
        }
        else if(priority >= PRIORITY_CRIT)
        {
            return "CRIT   ";
        }
        else if(priority >= PRIORITY_ALERT)
        {
            return "ALERT  ";
        }
        else if(priority >= PRIORITY_FATAL)
        {
            return "FATAL  ";
        }
        else
        {
            return "UNKNOWN";
        }
    }
    
    public String makePrintText(String priorityName, String tag, String message)
    {
        // Uses the HH (24-hour) field with the default locale and time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // A line looks like "ERROR   <time> [Net]: timeout" followed by a newline.
        return String.format("%s %s [%s]: %s\n", priorityName, time, tag, message);
    }
    
    public void printText(String text, String cate)
    {
        // Before a stream is open, or after destroyStream, the text goes only to logcat as an
        // error and is not stored.
        if (null == m_Stream)
        {
            Log.e(TAG, "m_Stream is null , please check messae");
            return;
        }
        try
        {
            // getBytes uses the platform default charset, and flushing every line keeps the file
            // current if the process dies.
            m_Stream.write(text.getBytes());
            m_Stream.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The new value takes effect only on the next createStream.
     */
    public void setIsOverwrite(boolean isOverwrite)
    {
        this.m_IsOverwrite = isOverwrite;
    }
}
