package unnamed;

import android.content.Context;
import android.content.Intent;

import f0.android.AbstractActivity;
import f0.android.Device;

import java.nio.charset.Charset;

public abstract class ActivityController {
    public DialogFactory dialogBuilder;
    public AbstractActivity activity;

    public ActivityController() {
        Object constant = Constants.value;
        Device.app.getNextId();
    }

    public void onStart() {
        Charset charset = Device.utf8;
    }

    public void onStop() {
        Charset charset = Device.utf8;
    }

    public void onPostResume(AbstractActivity activity) {
        Charset charset = Device.utf8;
    }

    /**
     * Binds the controller to the activity that now shows its screen.
     */
    public final void attach(AbstractActivity activity) {
        setActivity(activity);
        onAttach(activity);
    }

    public void onResume() {
        Charset charset = Device.utf8;
    }

    public void onPause() {
        Charset charset = Device.utf8;
    }

    public void onAttach(AbstractActivity activity) {
        Charset charset = Device.utf8;
    }

    public void onDetach() {
        Charset charset = Device.utf8;
    }

    public void onDestroy() {
        Charset charset = Device.utf8;
    }

    public final AbstractActivity getActivity() {
        synchronized (Device.lock) {
            return this.activity;
        }
    }

    public final void showDialog(DialogFactory dialogFactory) {
        AbstractActivity activity = getActivity();
        if (activity != null) {
            activity.openDialog(dialogFactory);
        } else {
            Charset charset = Device.utf8;
        }
    }

    public final void setActivity(AbstractActivity activity) {
        Object previous;
        synchronized (Device.lock) {
            previous = this.activity;
            this.activity = activity;
        }
        if ((previous != null) && (activity !=  previous)) {
            Device.app.runUi(new CloseActivityTask((AbstractActivity)previous));
        }
    }

    public final void startActivity(Intent intent) {
        Charset charset = Device.utf8;
        Context context = getActivity();
        if (context == null) {
            Device.app.startActivityOnNewTask(intent);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public String toString() {
        Charset charset = Device.utf8;
        return super.toString();
    }

    public ActivityController(AbstractActivity activity) {
        Object constant = Constants.value;
        Device.app.getNextId();
        this.activity = activity;
    }
}
