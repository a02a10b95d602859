/*
 * Holds one main-thread Handler and one single-thread executor for the whole process, created
 * together on first getInstance. Work passed to executeSingle runs in the background one task at a
 * time in submission order, and mainPost, mainPostDelay and removeRunnable queue or cancel work on
 * the main looper. release drops pending main-thread callbacks and shuts the pool down. After
 * that, executeSingle and the post methods silently ignore their runnables, until getHandler
 * rebuilds the handler; the pool is not rebuilt.
 */
package com.cyretia.livestream.iptv.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HandlerUtil {

    /**
     * Built lazily by getInstance and kept for the life of the process; release clears the fields
     * inside it but not this reference.
     */
    private static HandlerUtil mUtil;
    private Handler handler = null;
    private ExecutorService singlePool;

    private HandlerUtil() {
        handler = new Handler(Looper.getMainLooper());
        // 单线程线程池，任务按顺序执行
        singlePool = Executors.newSingleThreadExecutor();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static HandlerUtil getInstance() {
        if (mUtil == null) {
            synchronized (HandlerUtil.class) {
                if (mUtil == null) {
                    mUtil = new HandlerUtil();
                }
            }
        }
        return mUtil;
    }

    /**
     * Rebuilds the main-looper handler if release cleared it, so calling this after release makes
     * mainPost and mainPostDelay work again.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void executeSingle(Runnable runnable) {
        if (runnable != null) {
            if (singlePool != null) {
                // With a single worker thread, a task starts only after the one submitted before
                // it has finished.
                singlePool.execute(runnable);
            }
        }
    }

    public void mainPost(Runnable runnable) {
        if (runnable != null) {
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }

    public void removeRunnable(Runnable runnable) {
        if (runnable != null) {
            if (handler != null) {
                // Only removes pending posts of this exact Runnable instance; a different object
                // with the same code is not matched.
                handler.removeCallbacks(runnable);
            }
        }
    }

    public void mainPostDelay(Runnable runnable, long delayTime) {
        if (runnable != null) {
            if (handler != null) {
                handler.postDelayed(runnable, delayTime);
            }
        }
    }

    /**
     * Each part sits in its own try so a failure clearing the handler still lets the pool shut
     * down, and each finally nulls its field so later calls become no-ops.
     */
    public void release() {
        try {
            if (handler != null) {
                // A null token removes every pending callback and message on this handler,
                // including delayed ones.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            handler = null;
        }

        try {
            if (singlePool != null) {
                // shutdown lets tasks already queued run to completion but rejects new ones;
                // nulling the field below keeps executeSingle from reaching the rejection.
                singlePool.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            singlePool = null;
        }
    }
}
