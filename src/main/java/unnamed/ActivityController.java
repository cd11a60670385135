/*
 * Binds a controller to at most one activity at a time and routes dialogs and activity starts
 * through it. The activity reference is read and swapped under Device.lock, so any thread can call
 * getActivity. Attaching a different activity posts a task to the UI thread that closes the one it
 * replaced. Its lifecycle methods are empty, for subclasses to override.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import f0.android.AbstractActivity;
import f0.android.Device;

public abstract class ActivityController {
    public DialogFactory dialogBuilder;
    public AbstractActivity activity;

    public ActivityController() {
        Device.app.getNextId();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPostResume(AbstractActivity activity) {
    }

    /**
     * Binds the controller to the activity that now shows its screen.
     */
    public final void attach(AbstractActivity activity) {
        // The activity is stored before onAttach runs, so getActivity already returns the new
        // activity inside onAttach.
        setActivity(activity);
        onAttach(activity);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onAttach(AbstractActivity activity) {
    }

    public void onDetach() {
    }

    public void onDestroy() {
    }

    public final AbstractActivity getActivity() {
        synchronized (Device.lock) {
            return this.activity;
        }
    }

    public final void showDialog(DialogFactory dialogFactory) {
        // With no activity attached the dialog is dropped without any error.
        AbstractActivity activity = getActivity();
        if (activity != null) {
            activity.openDialog(dialogFactory);
        }
    }

    public final void setActivity(AbstractActivity activity) {
        Object previous;
        // Only the swap is done under the lock; the close task is posted after the lock is
        // released.
        synchronized (Device.lock) {
            previous = this.activity;
            this.activity = activity;
        }
        // Re-attaching the same activity closes nothing, while passing null detaches and closes
        // the previous one; for example, setActivity(a) then setActivity(null) posts a close for
        // a.
        if ((previous != null) && (activity !=  previous)) {
            Device.app.runUi(new CloseActivityTask((AbstractActivity)previous));
        }
    }

    public final void startActivity(Intent intent) {
        Context context = getActivity();
        // With no activity to start from, the app starts the intent on a new task.
        if (context == null) {
            Device.app.startActivityOnNewTask(intent);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public ActivityController(AbstractActivity activity) {
        Device.app.getNextId();
        // Set directly, without the lock and without calling onAttach.
        this.activity = activity;
    }
}
