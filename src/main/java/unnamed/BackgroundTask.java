package unnamed;

import android.os.AsyncTask;

import f0.android.Device;

/**
 * AsyncTask run on the application's executor, with the error text a task sets for its result
 * step to show.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public String errorMessage;

    public final boolean isAborted() {
        // True once cancel was called, even while the background work is still running.
        return isCancelled();
    }

    public final void setError(String message) {
        errorMessage = message;
    }

    public final void setErrorResource(int resId) {
        // The text is looked up when called, so it follows the resources current at that moment.
        errorMessage = Device.resources.getString(resId);
    }
}
