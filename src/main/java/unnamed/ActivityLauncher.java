package unnamed;

import android.content.Intent;

import f0.android.AbstractActivity;
import f0.android.Device;

/**
 * Controller of one activity class, which it can also start.
 */
public abstract class ActivityLauncher extends ActivityController {
    public final Class<AbstractActivity> activityClass;

    public ActivityLauncher(Class<AbstractActivity> activityClass) {
        this.activityClass = activityClass;
    }

    public final void launch() {
        // Starts the bound activity class from the application context.
        launch(new Intent(Device.app, activityClass));
    }

    public final void launch(Intent intent) {
        startActivity(intent);
    }

    /**
     * Ends the screen: closes its dialog and finishes it.
     */
    public final void cancel() {
        AbstractActivity activity = getActivity();
        if (activity != null) {
            // The dialog is closed before finishing so it does not outlive the screen. With no
            // attached activity nothing happens.
            activity.closeDialog();
            activity.finish();
        }
    }

    /**
     * Runs a state command on the attached activity.
     */
    public final void dispatch(PinStateCommand command) {
        // The attached activity goes to the command as it is, null included.
        command.apply(getActivity());
    }
}
