/*
 * Supplies one shared executor for background work, such as the stop request that SceSpider sends.
 */
package com.evvidor.newtv.liveplugin.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {
    /**
     * Threads beyond the first 5 start only once the 1000-slot queue is full, so at most 30
     * running tasks plus 1000 queued tasks fit, and the next task is rejected.
     */
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR =
            new ThreadPoolExecutor(5, 30, 5L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000));

    /**
     * 获取统一线程池管理
     * @return 线程池
     */
    public static ExecutorService getExecutor() {
        return THREAD_POOL_EXECUTOR;
    }
}
