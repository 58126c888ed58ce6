package com.elrovio.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    /**
     * Runs the task off the calling thread, on a pooled worker.
     */
    public static void runOnThread(Runnable task) {
        sExecutor.execute(task);
    }
}
