/*
 * Runs subclass work from doInBackground on a worker thread and hands the result, or the exception
 * it threw, to a BackgroundTaskCallBack on the UI thread. execute() starts the task on a fresh
 * single-thread executor, which run() shuts down when done. execute(ExecutorService) uses a
 * caller-owned executor that is left running. The callback is passed in, set later, or taken from
 * the context when the context implements BackgroundTaskCallBack. Results are delivered only when
 * the context is an Activity, because delivery goes through runOnUiThread.
 */
package com.lanlalor.framework.workers;

import android.app.Activity;
import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.lanlalor.framework.managers.NetworkManager;
import com.lanlalor.framework.managers.SecurityManager;
import com.lanlalor.framework.util.RouteManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask<T> extends Thread {

    private static final String TAG = "BackgroundTask";
    private ExecutorService _executor;
    private Context _context;
    private BackgroundTaskCallBack<T> _callBack;
    private SecurityManager securityManager;

    protected SecurityManager getSecurityManager() {
        // Created lazily on first use and reused for later calls on the same task.
        if(securityManager == null)
            securityManager = new SecurityManager(_context);

        return securityManager;
    }

    protected BackgroundTask(Context context) {
        _context = context;
        try {
            //Setting callback standard
            if (_context instanceof BackgroundTaskCallBack)
                _callBack = (BackgroundTaskCallBack<T>) _context;
        } catch (Exception ex) {
            CommonLogger.log(TAG, ex, LogType.ERROR);
        }
    }

    protected BackgroundTask(Context context, BackgroundTaskCallBack<T> callBack) {
        _context = context;
        _callBack = callBack;
    }

    protected NetworkManager getNetworkManager() {
        // Unlike the security manager, a new NetworkManager is built on every call.
        return new NetworkManager(_context);
    }

    protected RouteManager getRouterBuilder(int hostId) {
        RouteManager routerBuilder = new RouteManager(_context);
        routerBuilder.setHostId(hostId);
        return routerBuilder;
    }

    @Override
    public void run() {
        try {
            CommonLogger.log(TAG, "background begin", LogType.WARNING);
            T t = doInBackground();
            // notify catches and logs its own failures, so releaseExecutor still runs after it.
            notify(t);
            releaseExecutor();
        } catch (Exception ex) {
            CommonLogger.log(TAG, ex, LogType.ERROR);
            // On failure the callback gets the exception instead of a result. Both paths call
            // releaseExecutor, which affects just an executor created by execute().
            notify(ex);
            releaseExecutor();
        }
    }

    /**
     * Generic so run can pass either a T result or an Exception. The runnable picks the
     * runOnUIThread overload by instanceof, so a T that is itself an Exception goes to the
     * exception overload. With a non-Activity context nothing is delivered.
     */
    private <R> void notify(final R result) {
        try {
            CommonLogger.log(TAG, "background finished", LogType.WARNING);
            if(_context instanceof  Activity) {
                Activity ctx = (Activity) _context;
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isException = result instanceof Exception;
                        // getCallBack is read when the runnable executes on the UI thread, so a
                        // callback set before then is used; a null callback drops the result.
                        if (getCallBack() != null) {
                            if (isException)
                                getCallBack().runOnUIThread((Exception) result);
                            else
                                getCallBack().runOnUIThread((T) result);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            CommonLogger.log(TAG, ex, LogType.ERROR);
        }
    }

    protected abstract T doInBackground()  throws Exception;

    private void releaseExecutor() {
        if (_executor != null) {
            // This runs inside the executor's own worker thread after the task's work has
            // finished.
            _executor.shutdownNow();
            _executor = null;
        }
    }

    public void execute() {
        // Keeping the executor in the field lets run() shut it down once the task ends.
        _executor = Executors.newSingleThreadExecutor();
        _executor.execute(this);
    }

    public void execute(ExecutorService executorService) {
        // A null executor makes the call a no-op, and the task never runs.
        if (executorService == null)
            return;
        executorService.execute(this);
    }

    public void setCallBack(BackgroundTaskCallBack<T> callBack) {
        this._callBack = callBack;
    }

    public Context getContext() {
        return _context;
    }

    public BackgroundTaskCallBack<T> getCallBack() {
        // Falls back to the context lazily, so a callback set to null is replaced again by a
        // callback-implementing context.
        if(_callBack == null && _context instanceof BackgroundTaskCallBack)
            _callBack = (BackgroundTaskCallBack<T>) _context;
        return _callBack;
    }
}
