/*
 * Runs queued tasks one after another. start appends an optional last task, gives every queued
 * task a listener that launches the next task when it finishes, and then executes the head of the
 * list. Each task is removed from the list as it starts, and mIsRunning is cleared once the list
 * runs empty.
 */
package com.ralredor.appengine.async;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

class SerialExecutor extends MultiTaskExecutor {

    private LinkedList<SimpleAsyncTask<?>> mTaskList;

    public SerialExecutor() {
        this.mTaskList = new LinkedList<>();
    }

    @Override
    public SerialExecutor submit(SimpleAsyncTask<?> task) {
        addTask(task);
        return this;
    }

    @Override
    public void start() {
        start(null);
    }

    @Override
    public void start(SimpleAsyncTask<?> newTask) {
        if (mIsRunning.get()) {
            throw new RuntimeException("SerialExecutor only can start once.");
        }
        addTask(newTask);
        mIsRunning.set(true);
        for (final SimpleAsyncTask<?> task : mTaskList) {
            task.setFinishedListener(new AsyncTask.FinishedListener() {
                @Override
                public void onPostExecute() {
                    synchronized (mTaskList) {
                        scheduleNext();
                    }
                }

                @Override
                public void onCancelled() {
                    synchronized (mTaskList) {
                        // A cancelled task that is still waiting is dropped from the queue; the
                        // chain moves on only when the cancelled task was the running one, because
                        // otherwise the current task will still trigger the next.
                        mTaskList.remove(task);
                        if (task.getStatus() == AsyncTask.Status.RUNNING) {
                            scheduleNext();
                        }
                    }
                }
            });
        }
        scheduleNext();
    }

    @Override
    public void start(SimpleAsyncTask<?> task, long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException("This operation is not supported by SerialExecutor");
    }

    private synchronized void addTask(SimpleAsyncTask<?> task) {
        if (task != null) {
            mTaskList.add(task);
        }
    }

    private void scheduleNext() {
        // Because the head is removed before it executes, the list only ever holds tasks that have
        // not started yet.
        SimpleAsyncTask<?> task = (mTaskList.size() > 0) ? mTaskList.removeFirst() : null;
        if (task != null) {
            task.execute();
        } else {
            mIsRunning.set(false);
        }
    }
}
