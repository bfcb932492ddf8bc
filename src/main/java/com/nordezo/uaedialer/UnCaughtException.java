package com.nordezo.uaedialer;

import android.content.Context;
import android.util.Log;

/**
 * Last resort for a crash on any thread: logs it with its stack trace and ends the app's process.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    private final String packageName;

    public UnCaughtException(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("UnCaughtException", packageName + " crashed on thread " + thread.getName(), throwable);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
