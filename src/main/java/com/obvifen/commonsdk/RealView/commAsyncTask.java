/*
 * Runs doInBackground on a new plain thread and then delivers its result to onPostExecute on the
 * owner activity's UI thread. If cancel(true) was set, onCancelled runs on the worker thread
 * instead. The flag is checked only after the background work returns, and a null owner activity
 * drops the result.
 */
package com.obvifen.commonsdk.RealView;

import android.app.Activity;

public abstract class commAsyncTask<T> {
    /**
     * It is volatile so that a cancel set from the UI thread is seen by the worker thread.
     */
    private volatile boolean isCancelled = false;
    private Thread thread = null;

    public void cancel(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    protected abstract void onPostExecute(T result);
    protected abstract void onCancelled();
    protected abstract T doInBackground();
    public abstract Activity getOwnerActivity();

    public void execute() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final T obj = doInBackground();
                if (isCancelled) {
                    onCancelled();
                    return;
                }
                if (getOwnerActivity() == null) {
                    return;
                }

                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(obj);
                    }
                });
            }
        });
        thread.start();
    }
}
