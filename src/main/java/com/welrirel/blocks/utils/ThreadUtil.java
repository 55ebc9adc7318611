/*
 * Runs tasks on one shared background thread, so submitted tasks run one at a time in the order
 * they were handed in.
 */
package com.welrirel.blocks.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService SUB_THREAD = Executors.newSingleThreadExecutor();

    public static void executeOnSubThread(Runnable runnable) {
        SUB_THREAD.execute(runnable);
    }
}
