/*
 * Keeps one list of live activities, created when the class loads, which each activity must join
 * and leave itself through onCreate and onDestroy, so that finishAllActivities can close every
 * tracked activity at once.
 */
package com.ralredor.appengine.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public final class ActivityTracker {

    private static ActivityTracker sInstance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return sInstance;
    }

    private final List<Activity> mActivities;

    private ActivityTracker() {
        this.mActivities = new LinkedList<>();
    }

    public List<Activity> getActivities() {
        return mActivities;
    }

    public void onCreate(final Activity activity) {
        if (activity == null) {
            throw new IllegalStateException("Activity instance is null.");
        }
        mActivities.add(activity);
    }

    public void onDestroy(final Activity activity) {
        if (activity == null) {
            throw new IllegalStateException("Activity instance is null.");
        }
        mActivities.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivities() {
        // The parent is finished as well as the activity, so an activity hosted inside a parent
        // does not leave its container open.
        for (Activity activity : mActivities) {
            if (activity.getParent() != null) {
                activity.getParent().finish();
            }
            activity.finish();
        }
    }
}
