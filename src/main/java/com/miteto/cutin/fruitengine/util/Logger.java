/*
 * Writes one debug log line with the heap in use (total minus free) and the runtime's maximum,
 * both in whole kilobytes.
 */
package com.miteto.cutin.fruitengine.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "fruitengine";

    public static void heap() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        Log.d(TAG, "heap " + used / 1024 + "KB / " + runtime.maxMemory() / 1024 + "KB");
    }
}
