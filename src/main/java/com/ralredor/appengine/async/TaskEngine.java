/*
 * Static entry points: both start methods hand a Runnable straight to AsyncTask, and the factory
 * methods return a new barrier or serial executor on each call.
 */
package com.ralredor.appengine.async;

/**
 * 任务引擎
 * @see com.ralredor.appengine.async.AsyncTask
 * @see com.ralredor.appengine.async.MultiTaskExecutor
 */
public class TaskEngine {

    public static void start(Runnable runnable) {
        AsyncTask.execute(runnable);
    }

    public static void startAllowingLoss(Runnable runnable) {
        AsyncTask.executeAllowingLoss(runnable);
    }

    public static MultiTaskExecutor newBarrierExecutor() {
        return new BarrierExecutor();
    }

    public static MultiTaskExecutor newSerialExecutor() {
        return new SerialExecutor();
    }
}
