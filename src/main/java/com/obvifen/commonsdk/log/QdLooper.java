/*
 * Runs queued Runnables one at a time, in order, on one background thread per instance. Each
 * instance registers in a static queue at construction so that stopAllLooper can reach it, and the
 * shown code never removes entries from that queue. The thread starts on the first loop() call,
 * and tasks appended before then wait in the queue. stopLoop clears isRunning and posts an empty
 * task to wake a waiting worker, which exits once the queue is drained. The lock pairs the empty
 * check with wait and notify so a wake-up is not lost.
 */
package com.obvifen.commonsdk.log;

import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QdLooper  implements IQdLoop
{
    private final static String TAG = QdLooper.class.getName();
    private static BlockingQueue<QdLooper> looperList = new LinkedBlockingQueue<QdLooper>();
    
    /**
     * volatile makes the write from stopLoop visible to the worker thread.
     */
    private volatile boolean isRunning = true ;
    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    private Object lock = new Object();
    /**
     * This flag is checked again inside the synchronized startLoop, so the thread starts at most
     * once.
     */
    private boolean hasStartLoop = false;
    
    /**
     * The thread is created in the constructor and started at most once by startLoop.
     */
    Thread thread ;
    
    
    public QdLooper()
    {
        super();
        
        looperList.add(this);
        
        thread = new Thread(new Runnable(){

            @Override
            public void run()
            {
            	// run queued tasks in order until stopped and drained
            	while(isRunning || taskQueue.size() != 0)
                {
                    try
                    {
                        Runnable task = null ;
                        
                        synchronized(lock)
                        {
                            try
                            {
                                // remove throws on an empty queue instead of blocking. Because
                                // this runs under the lock, a notify from appendInLoop cannot slip
                                // in between the check and wait.
                                task = taskQueue.remove();
                            }
                            catch (NoSuchElementException e)
                            {
                                try
                                {
                                    lock.wait();

                                }
                                catch (InterruptedException e2)
                                {
                                    Log.e(TAG, "lock wait got interruptedException");
                                    e2.printStackTrace();
                                }
                                
                                // After waking, the while condition is checked again before the
                                // next remove.
                                continue ;
                            }
                        }
                        
                        Log.v(TAG, "Loop Thread Get Task , Run it");
                        task.run();
                        Log.v(TAG, "Loop Thread Task Finish , Will Go In Next Loop");
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG,String.format("Looper get Exception : \n %s",e.toString()));
                        e.printStackTrace();
                    }
                    
                }
                
            	Log.i(TAG, "Looper Exit!");
            }
            
        });
        
    }
    
    
    private synchronized void startLoop()
    {
        if(!hasStartLoop)
        {
            hasStartLoop = true;
            
            Log.d(TAG, "Begin loop");
            thread.start();
        }
    }
    
    public static void stopAllLooper()
    {
        for(QdLooper ql : looperList)
        {
            ql.stopLoop();
        }
    }

    @Override
    public void appendInLoop(Runnable task)
    {
        synchronized(lock)
        {
            try
            {
                // The queue is an unbounded LinkedBlockingQueue, so put does not block here.
                taskQueue.put(task);
                Log.v(TAG, "appendInLoop finish , queue size is " + taskQueue.size());
                // notify wakes the single worker if it is waiting on the lock.
                lock.notify();
            }
            catch (InterruptedException e)
            {
                Log.e(TAG,String.format("QdLooper appendInLoop Exception : \n%s",e.toString()));
                e.printStackTrace();
            }
        }

    }

    @Override
    public void loop()
    {
        // This unsynchronized check is only a shortcut; startLoop checks the flag again under its
        // own lock.
        if(!hasStartLoop)
        {
            startLoop();
        }

    }

    @Override
    public void stopLoop()
    {
        // The flag is cleared before the wake task is posted, so the worker exits after running
        // that task and any tasks queued earlier.
        isRunning = false;
        
        appendInLoop(new Runnable(){

            @Override
            public void run()
            {
                Log.v(TAG, "Looper Wake Up Mission!");
                
            }
            
        });
        

    }

}
