package com.taltanix.daijia.consumer.emclient.utils;

import android.app.Application;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: it logs the crash, then hands it on to the handler
 * that was there before, which ends the process as usual. Every screen creates one; the chain is
 * kept to a single CrashHandler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private final String appName;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Application application) {
        // A null application is allowed. The log line then carries no package name.
        appName = application == null ? "" : application.getPackageName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // When a CrashHandler is already installed, its predecessor is taken instead of it.
        // Repeated construction therefore never chains CrashHandlers, and each crash is logged
        // once.
        if (current instanceof CrashHandler) {
            previous = ((CrashHandler) current).previous;
        } else {
            previous = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, appName + " crashed in thread " + thread.getName(), ex);
        // With no earlier handler, the crash is only logged, and the process is not ended here.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
