/*
 * Runs every submitted task at the same time and, once all of them have finished or been
 * cancelled, runs one finish task. Tasks are collected with submit. The timed start then sizes a
 * latch to the list, launches a watcher task that waits on it, and executes each task with a
 * listener that counts the latch down. The no-argument start is rejected, and a second start
 * throws because mIsRunning is never cleared here.
 */
package com.ralredor.appengine.async;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 只支持一次start
 * 如果启动任务时，任务列表已经为空，也会执行finishTask的方法
 */
class BarrierExecutor extends MultiTaskExecutor {

    private ArrayList<SimpleAsyncTask<?>> mTaskList;

    public BarrierExecutor() {
        this.mTaskList = new ArrayList<>();
    }

    @Override
    public MultiTaskExecutor submit(SimpleAsyncTask<?> task) {
        synchronized (mTaskList) {
            if (task != null) {
                mTaskList.add(task);
            }
            return this;
        }
    }

    @Override
    public void start() {
        throw new UnsupportedOperationException("This operation is not supported by BarrierExecutor");
    }

    @Override
    public void start(SimpleAsyncTask<?> task) {
        start(task, 0, null);
    }

    @Override
    public void start(final SimpleAsyncTask<?> finishTask, final long timeout, final TimeUnit unit) {
        if (mIsRunning.get()) {
            throw new RuntimeException("BarrierExecutor only can start once.");
        }
        mIsRunning.set(true);

        // The count is fixed from the list size at this moment; with an empty list it is zero, so
        // the watcher's await returns at once and finishTask still runs.
        final CountDownLatch taskLatch = new CountDownLatch(mTaskList.size());

        new SimpleAsyncTask<Boolean>() {

            @Override
            protected Boolean doInBackgroundSafely() {
                try {
                    // A null unit waits with no limit; otherwise, once the timeout elapses,
                    // finishTask runs even if some tasks are still going.
                    if (unit == null) {
                        taskLatch.await();
                    } else {
                        taskLatch.await(timeout, unit);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecuteSafely(Boolean result) {
                // finishTask is executed from the watcher's post-execute step, so it starts only
                // after the wait above has returned.
                finishTask.execute();
            }
        }.execute();
        startInternal(taskLatch);
    }

    private void startInternal(final CountDownLatch latch) {
        for (SimpleAsyncTask<?> task : mTaskList) {
            task.setFinishedListener(new AsyncTask.FinishedListener() {
                @Override
                public void onPostExecute() {
                    latch.countDown();
                }

                @Override
                public void onCancelled() {
                    latch.countDown();
                }
            });
            task.execute();
        }
    }
}
