/*
 * Acts as a trampoline activity that registers with its BringToFrontController, starts the front
 * controller's intent unless that activity is already running, and then closes itself.
 */
package f0.android.bringtofront;

import android.os.Bundle;

import f0.android.AbstractActivity;

import unnamed.BringToFrontController;
import unnamed.FrontController;

public abstract class AbstractBringToFrontActivity<FrontControllerType extends FrontController> extends AbstractActivity<BringToFrontController> {

    public AbstractBringToFrontActivity(Class<? extends AbstractBringToFrontActivity> activityCategory, FrontControllerType frontControllerInstance) {
        super(new BringToFrontController(activityCategory, frontControllerInstance));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACTIVITY_CONTROLLER.attachActivity(this);

        FrontController frontController = ACTIVITY_CONTROLLER.frontController;

        AbstractActivity frontActivity = frontController.getActivity();
        // A null activity counts as not running, so the intent is started.
        boolean frontRunning = null != frontActivity && frontActivity.isRunning();
        if (!frontRunning) {
            startActivity(frontController.intent);
        }

        // Runs on every path, so this activity never stays on screen.
        finish();
    }
}
