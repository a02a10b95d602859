package com.ralredor.appengine.async;

import android.util.Log;

/**
 * An AsyncTask whose background work and result handling can't crash the app: an exception in
 * doInBackgroundSafely is logged and gives a null result, one in onPostExecuteSafely is logged.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final String TAG = "SafeAsyncTask";

    /**
     * Final, so subclasses put their work in doInBackgroundSafely. Only Exception is caught, not
     * Error.
     */
    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doInBackgroundSafely(params);
        } catch (Exception e) {
            Log.e(TAG, "doInBackground failed", e);
            // A failed run reaches onPostExecuteSafely as a null result, not as a cancellation.
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        try {
            onPostExecuteSafely(result);
        } catch (Exception e) {
            Log.e(TAG, "onPostExecute failed", e);
        }
    }

    protected abstract Result doInBackgroundSafely(Params... params);

    protected void onPostExecuteSafely(Result result) {
    }
}
