package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services tasks (not served here): a task that has already completed.
 */
public class Task<T> {
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
