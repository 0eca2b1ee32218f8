package com.valtenix.util_pack.system;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for short background jobs (image copies, compression). Threads are created as
 * needed and reused while idle.
 */
public class ThreadPool {

    private static volatile ThreadPool instance;

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
