package com.lanlalor.framework.callbacks;

/**
 * Receives a BackgroundTask's outcome on the UI thread: its result, or the exception it threw.
 */
public interface BackgroundTaskCallBack<T> {
    void runOnUIThread(T result);

    void runOnUIThread(Exception e);
}
