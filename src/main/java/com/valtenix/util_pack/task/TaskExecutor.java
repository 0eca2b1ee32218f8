package com.valtenix.util_pack.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor<PARAM, RESULT> {
    private Future<?> feature;
    /**
     * Each instance has its own single thread, ended while idle, so runs from one instance never
     * overlap and go in order.
     */
    private ExecutorService es = newIdleEndingExecutor();

    private static ExecutorService newIdleEndingExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private PARAM param;

    /**
     * @param param This parameter will pass to doThreadWork method when call execute().
     */
    public TaskExecutor(PARAM param) {
        this.param = param;
    }

    public void cancel() {
        if (this.feature != null)
            this.feature.cancel(true);
        // Removes result posts already queued; cancel(true) interrupts the worker only if it is
        // still running.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Start execute your work.
     */
    public TaskExecutor execute() {
        // Only the latest Future is kept, so cancel() reaches only the last submitted run.
        final Future<?>[] self = new Future<?>[1];
        self[0] = this.feature = es.submit(new Runnable() {

            @Override
            public void run() {
                final RESULT result;
                try {
                    result = doThreadWork(param);
                } catch (final RuntimeException e) {
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (self[0] == null || !self[0].isCancelled())
                                throw e;
                        }
                    });
                    return;
                }
                // The result is handed to the main thread.
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (self[0] != null && self[0].isCancelled())
                            return;
                        onCompleteTask(result);
                    }
                });
            }
        });
        return this;
    }

    /**
     * Do background work in this method.
     *
     * @param task
     * @return return task result
     */
    public abstract RESULT doThreadWork(PARAM task);

    /**
     * Called on the main thread after doThreadWork()
     *
     * @param task
     */
    public void onCompleteTask(RESULT task) {
    }

}
