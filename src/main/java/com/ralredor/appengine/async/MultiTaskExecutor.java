/*
 * Shared contract for executors that run a group of SimpleAsyncTask instances: tasks are queued
 * with submit and run by one of the start forms, while subclasses use mIsRunning to reject a
 * repeated start.
 */
package com.ralredor.appengine.async;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MultiTaskExecutor {

    protected AtomicBoolean mIsRunning;

    protected MultiTaskExecutor() {
        this.mIsRunning = new AtomicBoolean();
    }

    public abstract void start();

    public abstract void start(SimpleAsyncTask<?> task);

    /**
     * 如果启动任务时，任务列表已经为空，也会执行finishTask的方法
     * @param unit 如果为空，不计算超时时间
     */
    public abstract void start(SimpleAsyncTask<?> task, long timeout, final TimeUnit unit);

    public abstract MultiTaskExecutor submit(SimpleAsyncTask<?> task);
}
