package com.galretix.ehome.activity.error;

import android.content.Context;
import android.util.Log;

/**
 * Installs a process-wide handler for uncaught exceptions. It logs the exception and then hands it
 * on to the handler that was installed before, so the usual crash handling still runs.
 */
public class CustomActivityOnCrash {

    private static final String TAG = "CustomActivityOnCrash";

    /**
     * Installing twice keeps the first installation.
     */
    public static void install(Context context) {
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (oldHandler instanceof CrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(oldHandler));
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
