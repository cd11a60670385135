/*
 * Defers one call as a `Runnable`: the integer code picks a branch, and each branch casts the
 * stored target to one type and invokes one method on it. Codes 0 to 27 each have their own
 * branch, and every other value runs the default branch with `WorkInitializer`. Matching the code
 * to the target's real type is left to whoever builds the task, since the cast happens only at run
 * time and fails there with `ClassCastException`.
 */
package unnamed;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentDialog;
import androidx.activity.FullyDrawnReporter;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.util.Consumer;
import androidx.core.view.ViewKt;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.room.InvalidationTracker;
import androidx.window.area.WindowAreaControllerImpl;
import androidx.window.area.WindowAreaPresentationSessionCallback;
import androidx.window.area.WindowAreaSessionCallback;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0;
import androidx.work.CoroutineWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.android.material.search.SearchBar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.common.util.concurrent.ClosingFuture;
import com.google.common.util.concurrent.Futures;
import com.google.firebase.installations.FirebaseInstallations;

import selribex.main.OtpTokenDetailActivity;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.Future;

public final class ReleaseTask implements Runnable {
    /**
     * Not range-checked at construction; any value outside 0 to 27 ends in the default branch.
     */
    public final int type;
    /**
     * Held untyped and cast only inside `run`, so a mismatched target is detected only when the
     * task executes.
     */
    public final Object target;

    /**
     * The target comes first and the code second, the reverse of the field order.
     */
    public ReleaseTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case ends in `break`, so exactly one call is made per `run`.
        switch (this.type) {
            case 0: ActivityActions.apply((Activity) this.target); break;
            case 1: Carousel.a((Carousel) this.target); break;
            case 2: CarouselLayoutManager.a((CarouselLayoutManager) this.target); break;
            case 3: ClosingFuture.a((Closeable) this.target); break;
            case 4: ComponentActivity.c((ComponentActivity) this.target); break;
            case 5: ComponentDialog.a((ComponentDialog) this.target); break;
            case 6: ConstraintTrackingWorker.b((ConstraintTrackingWorker) this.target); break;
            case 7: ConstraintTrackingWorker.a((ExceptionHandler) this.target); break;
            case 8: CoroutineWorker.a((CoroutineWorker) this.target); break;
            case 9: DefaultSpecialEffectsController.g((ArrayList) this.target); break;
            // One of the few branches that calls an instance method on the target directly rather
            // than a static helper.
            case 10: ((DrawerLayout) this.target).closeDrawers(); break;
            case 11: ExtensionWindowBackendApi0.a((Consumer) this.target); break;
            case 12: FirebaseInstallations.d((FirebaseInstallations) this.target); break;
            // The target is passed to `ScheduledWork.execute` cast to its own type.
            case 13: ScheduledWork.execute((ScheduledWork) this.target); break;
            case 14: Fragment.a((Fragment) this.target); break;
            case 15: FullyDrawnReporter.a((FullyDrawnReporter) this.target); break;
            case 16: Futures.b((Future) this.target); break;
            case 17: InvalidationTracker.a((InvalidationTracker) this.target); break;
            case 18: MaterialTimePicker.b((MaterialTimePicker) this.target); break;
            // Another direct instance call on the target.
            case 19: ((MaterialBackOrchestrator) this.target).startListeningForBackCallbacksWithPriorityOverlay(); break;
            // The target must be an `OtpTokenDetailActivity`, and its static error-display method
            // is called with it.
            case 20: OtpTokenDetailActivity.showInvalidNameError((OtpTokenDetailActivity) this.target); break;
            case 21: ProcessLifecycleOwner.a((ProcessLifecycleOwner) this.target); break;
            case 22: SearchBar.b((SearchBar) this.target); break;
            case 23: TextInputLayout.a((TextInputLayout) this.target); break;
            case 24: ViewKt.a((Initializer) this.target); break;
            case 25: WindowAreaControllerImpl.b((WindowAreaPresentationSessionCallback) this.target); break;
            case 26: WindowAreaControllerImpl.a((WindowAreaSessionCallback) this.target); break;
            case 27: WindowAreaControllerImpl.RearDisplaySessionConsumer.b((WindowAreaControllerImpl.RearDisplaySessionConsumer) this.target); break;
            // Also catches negative codes and any code above 27, so a wrong code still casts the
            // target to `WorkInitializer`.
            default: WorkInitializer.b((WorkInitializer) this.target); break;
        }
    }
}
