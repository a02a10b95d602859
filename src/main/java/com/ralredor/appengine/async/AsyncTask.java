package com.ralredor.appengine.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The engine's own asynchronous task: doInBackground runs on a shared pool that grows as needed
 * (so a task may wait for others, as BarrierExecutor does), the result or the cancellation is
 * delivered on the main thread, and a FinishedListener hears of it after the task's own hook.
 * A task runs once.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    public interface FinishedListener {
        void onPostExecute();

        void onCancelled();
    }

    /**
     * The cached pool is unbounded, so a task never waits for a free worker and tasks may block on
     * each other without a deadlock.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** At most four workers and no queue: a runnable that finds them all busy is dropped. */
    private static final ExecutorService LOSSY_EXECUTOR = new ThreadPoolExecutor(0, 4, 30, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Volatile because the status and the cancel flag are read on both the pool threads and the
     * main thread.
     */
    private volatile Status mStatus = Status.PENDING;
    private volatile boolean mCancelled;
    private FutureTask<Result> mFuture;
    private FinishedListener mFinishedListener;

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Only for work that may be skipped under load; nothing reports a dropped runnable.
     */
    public static void executeAllowingLoss(Runnable runnable) {
        LOSSY_EXECUTOR.execute(runnable);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        // The status leaves PENDING on the first execute, so a second call throws even after the
        // task has finished.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("A task can be executed only once, status " + mStatus);
        }
        mStatus = Status.RUNNING;
        // done() runs when doInBackground returns, throws or is cancelled, so every path reaches
        // finish.
        mFuture = new FutureTask<Result>(() -> doInBackground(params)) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    result = get();
                } catch (Exception e) {
                    // cancelled, or doInBackground threw: delivered as a null result
                }
                final Result delivered = result;
                // finish always runs on the main thread, including after a cancel.
                MAIN_HANDLER.post(() -> finish(delivered));
            }
        };
        EXECUTOR.execute(mFuture);
        return this;
    }

    /**
     * Marks the task cancelled: it then ends with onCancelled instead of onPostExecute. A task
     * not yet executed ends at once, keeping its PENDING status while the listener hears of it.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        if (mFuture != null) {
            return mFuture.cancel(mayInterruptIfRunning);
        }
        // A task that was never executed has no future to end it, so finish is posted directly
        // with no result.
        MAIN_HANDLER.post(() -> finish(null));
        return true;
    }

    public final Status getStatus() {
        return mStatus;
    }

    public void setFinishedListener(FinishedListener listener) {
        mFinishedListener = listener;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    private void finish(Result result) {
        // Guards against a second finish, for example when cancel is called twice before execute.
        if (mStatus == Status.FINISHED) {
            return;
        }
        if (mCancelled) {
            onCancelled();
            if (mFinishedListener != null) {
                mFinishedListener.onCancelled();
            }
        } else {
            onPostExecute(result);
            if (mFinishedListener != null) {
                mFinishedListener.onPostExecute();
            }
        }
        // Set only after the hooks, so getStatus still reads RUNNING (or PENDING) inside
        // onPostExecute and onCancelled.
        mStatus = Status.FINISHED;
    }
}
