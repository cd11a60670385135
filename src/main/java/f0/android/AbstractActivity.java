/*
 * Base activity that ties the Android lifecycle to a controller and shows one dialog fragment at a
 * time under a fixed tag. The wanted dialog lives in the controller's dialogBuilder, while
 * currentDialog and dialogBuilder record what this activity has actually shown. openDialog,
 * closeDialog and showDialog all go through applyDialogBuilder, which dismisses the old dialog and
 * shows a new one via runTransaction. Fragment transactions run only while resumed, so a dialog
 * dropped on pause is rebuilt from the controller's builder in onPostResume. A volatile finished
 * flag makes the finish calls act once and is reset on restart.
 */
package f0.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.debug.hv.ViewServer;

import java.util.Locale;

import unnamed.ActivityController;
import unnamed.ActivityHost;
import unnamed.ActivityDialogFragment;
import unnamed.DialogFactory;
import unnamed.DialogTransaction;
import unnamed.KeyboardController;

public abstract class AbstractActivity<ControllerType extends ActivityController> extends AppCompatActivity implements ActivityHost {

    /**
     * Removes the given fragment; applyState clears both dialog fields, and runTransaction calls
     * it only after perform and complete have succeeded.
     */
    public class RemoveDialogTransaction extends DialogTransaction {
        public final AbstractActivity activity = AbstractActivity.this;
        public final Fragment fragment;
        @UiThread public RemoveDialogTransaction(final Fragment f) {
            fragment = f;
        }
        @Override
        public final void applyState() {
            activity.setDialog(null);
            activity.setDialogBuilder(null);
        }
        @Override
        public final void perform(final FragmentTransaction ft) {
            ft.remove(fragment);
        }
    }

    /**
     * Shows the new dialog under DIALOG_TAG and, through applyState, records it and its builder as
     * current; complete is empty, so showing adds no further step to the transaction.
     */
    public class ShowDialogTransaction extends DialogTransaction {
        public final AbstractActivity activity = AbstractActivity.this;
        public final ActivityDialogFragment dialog;
        public final DialogFactory builder;
        @UiThread public ShowDialogTransaction(final ActivityDialogFragment d, final DialogFactory b) {
            dialog = d;
            builder = b;
        }
        @Override
        public final void applyState() {
            activity.setDialog(dialog);
            activity.setDialogBuilder(builder);
        }
        @Override
        public final void complete(final FragmentTransaction ft) {
        }
        @Override
        public final void perform(final FragmentTransaction ft) {
            dialog.show(ft, DIALOG_TAG);
        }
    }

    /**
     * Controller shared with the lifecycle; its dialogBuilder holds the wanted dialog, which can
     * differ from this activity's dialogBuilder while paused.
     */
    public final ControllerType ACTIVITY_CONTROLLER;
    public final KeyboardController KEYBOARD_CONTROLLER = new KeyboardController();
    public FragmentManager fragmentManager;
    /**
     * True from onPostResume until onPause or onDestroy; runTransaction uses it to refuse fragment
     * work outside that window.
     */
    protected boolean resumed;

    private final String tag = "TAG";

    /**
     * Dialog fragment and builder recorded by the last successful transaction; they are set only
     * through applyState.
     */
    private ActivityDialogFragment currentDialog;
    private DialogFactory dialogBuilder;
    /**
     * Latches once finishing has begun; isTerminated also sets it when isFinishing reports true.
     */
    private volatile boolean finished;

    private final static boolean debugViewServer = false;

    private final static String DIALOG_TAG = "f0.android.AbstractActivity.dialog";

    private ActivityDialogFragment setDialog(final ActivityDialogFragment dialog) {
        return currentDialog = dialog;
    }

    private DialogFactory setDialogBuilder(final DialogFactory builder) {
        return dialogBuilder = builder;
    }

    /**
     * A null fragment, or one with no Dialog, is a no-op; a showing dialog is cancelled, and one
     * that is not showing is only dismissed.
     */
    private void dismissDialog(final ActivityDialogFragment dialog) {
        if (dialog != null) {
            final Dialog d = dialog.getDialog();
            if (d == null) {
                return;
            } else {
                if (d.isShowing()) {
                    d.cancel();
                } else {
                    d.dismiss();
                }
            }
        }
    }

    /**
     * True when the fragment is attached to this activity instance, whether or not its Dialog
     * exists.
     */
    private boolean isOwnerOf(final ActivityDialogFragment dialog) {
        if (dialog != null) {
            final Activity activity = dialog.getActivity();
            if (this == activity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stricter than isOwnerOf: the fragment must also have created its Dialog, which is how
     * applyDialogBuilder and showDialog decide that a dialog is already up.
     */
    private boolean isDialogShownBy(final ActivityDialogFragment dialog) {
        if (dialog != null) {
            final Activity activity = dialog.getActivity();
            if (this == activity) {
                if (dialog.getDialog() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Recursively detaches background drawable callbacks, then empties each ViewGroup only after
     * all of its children have been processed.
     */
    private static void releaseViewTree(final View v) {
        if (v != null) {
            final Drawable d = v.getBackground();
            if (d != null) {
                d.setCallback(null);
            }
        }
        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            final int count = vg.getChildCount();
            for (int i = 0; i < count; ++i) {
                final View child = vg.getChildAt(i);
                releaseViewTree(child);
            }
            try {
                // AdapterView does not support removeAllViews, so its adapter is cleared instead.
                if (vg instanceof AdapterView) {
                    ((AdapterView<?>) vg).setAdapter(null);
                } else {
                    vg.removeAllViews();
                }
            } catch (Exception ex) {
                // ignored: the view tree is being torn down anyway
            }
        }
    }

    /**
     * Releases the current dialog's callback, then removes whatever fragment holds DIALOG_TAG; the
     * removal and the clearing of the fields happen only if runTransaction succeeds, so while
     * paused both fields stay set.
     */
    private void removeDialogFragment() {
        final ActivityDialogFragment dialog = currentDialog;
        if (dialog != null) {
            dialog.callback.release();
            final FragmentManager fm = fragmentManager;
            if (fm != null) {
                final Fragment fragment = fm.findFragmentByTag(DIALOG_TAG);
                if (fragment != null) {
                    runTransaction(new RemoveDialogTransaction(fragment));
                }
            }
        }
    }

    /**
     * Acts only on a dialog attached to this activity, so a fragment belonging to another instance
     * is left alone.
     */
    private void dismissOwnedDialog() {
        if (isOwnerOf(currentDialog)) {
            dismissDialog(currentDialog);
            removeDialogFragment();
        }
    }

    private void superFinish() {
        super.finish();
    }

    private void superFinishAndRemoveTask() {
        super.finishAndRemoveTask();
    }

    /**
     * Example: opening builder A again while A's Dialog is up takes the first branch. Opening B,
     * or opening A after its Dialog is gone, dismisses and removes the old fragment, points the
     * controller at B and, if a manager exists, shows a new fragment. A null builder only closes.
     */
    private void applyDialogBuilder(final DialogFactory builder) {
        final ActivityDialogFragment dialog = currentDialog;
        if ((builder == dialogBuilder) && isDialogShownBy(dialog)) {
            // same builder and its dialog is already shown: only keep the controller in sync
            ACTIVITY_CONTROLLER.dialogBuilder = builder;
        } else {
            dismissDialog(dialog);
            removeDialogFragment();
            // Set before any transaction runs, so the wanted dialog survives a refused transaction
            // and showDialog can retry it after resume.
            ACTIVITY_CONTROLLER.dialogBuilder = builder;
            if (fragmentManager != null) {
                if (builder != null) {
                    final ActivityDialogFragment newDialog = new ActivityDialogFragment();
                    runTransaction(new ShowDialogTransaction(newDialog, builder));
                }
            }
        }
    }

    public AbstractActivity(final ControllerType controller) {
        ACTIVITY_CONTROLLER = controller;
    }

    /**
     * Closes only if the given builder is the one currently recorded; a stale builder closing late
     * leaves a newer dialog open.
     */
    public final void closeDialog(final DialogFactory builder) {
        if (dialogBuilder == builder) {
            applyDialogBuilder(null);
        }
    }

    @Override
    public void finish() {
        // Only the first finish call reaches the platform; finishAndRemoveTask shares the same
        // flag, so whichever of the two runs first wins.
        if (!finished) {
            finished = true;
            super.finish();
        }
    }

    @Override
    public void finishAndRemoveTask() {
        if (!finished) {
            finished = true;
            super.finishAndRemoveTask();
        }
    }

    @Override
    public final AbstractActivity getActivityEx() {
        return this;
    }

    public final DialogFactory getControllerDialogBuilder() {
        return ACTIVITY_CONTROLLER.dialogBuilder;
    }

    public final DialogFactory getDialogBuilder() {
        return dialogBuilder;
    }

    /**
     * True only while resumed, with neither a finish call made nor the platform finishing.
     */
    public final boolean isRunning() {
        return resumed && !isTerminated();
    }

    public final boolean isTerminated() {
        if (finished || isFinishing()) {
            finished = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(final Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Left empty, so the back key does nothing by default; super_onBackPressed gives callers the
     * platform behaviour.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            final Locale locale = newConfig.locale;
            // Forwards the new configuration's locale to Device.app.
            Device.app.setLocale(locale);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debugViewServer) {
            ViewServer.get(Device.app).addWindow(this);
        }
        // The fragment manager is cached here and cleared in onDestroy; while it is null,
        // applyDialogBuilder shows no dialog.
        KEYBOARD_CONTROLLER.attach(getWindow());
        fragmentManager = getSupportFragmentManager();
        // The controller's onStart is called from onCreate, onNewIntent and onRestart, not from
        // this activity's onStart.
        ACTIVITY_CONTROLLER.onStart();
    }

    @Override
    public CharSequence onCreateDescription() {
        return super.onCreateDescription();
    }

    @Override
    public boolean onCreateThumbnail(final Bitmap outBitmap, final Canvas canvas) {
        return super.onCreateThumbnail(outBitmap, canvas);
    }

    @Override
    public void onDestroy() {
        finished = true;
        resumed = false;
        // resumed was just cleared, so the removal transaction is refused and only the Dialog
        // itself is cancelled or dismissed.
        dismissOwnedDialog();
        final ControllerType controller = ACTIVITY_CONTROLLER;
        // The check and the clear happen as one step under Device.lock; a controller already
        // pointing at another activity instance keeps that binding.
        synchronized (Device.lock) {
            // detach the controller only if it is still bound to this activity
            if (this == controller.activity) {
                controller.activity = null;
            }
        }
        // After this no dialog can be shown, because applyDialogBuilder needs a manager.
        fragmentManager = null;
        if (debugViewServer) {
            ViewServer.get(Device.app).removeWindow(this);
        }
        super.onDestroy();
        // Runs after super.onDestroy and walks the content view to drop drawable callbacks and
        // child views.
        releaseViewTree(findViewById(android.R.id.content));
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyShortcut(final int keyCode, final KeyEvent event) {
        return super.onKeyShortcut(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        ACTIVITY_CONTROLLER.onStart();
    }

    @Override
    public void onPause() {
        // Dismisses before resumed is cleared so the removal transaction can still run; the
        // controller keeps its builder, so onPostResume shows the dialog again.
        dismissOwnedDialog();
        resumed = false;
        ACTIVITY_CONTROLLER.onPause();
        super.onPause();
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Set before showDialog because runTransaction refuses to work unless resumed.
        resumed = true;
        ACTIVITY_CONTROLLER.onPostResume(this);
        showDialog();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Resets the latch so that a restarted activity can finish again.
        finished = false;
        ACTIVITY_CONTROLLER.onStart();
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (debugViewServer) {
            ViewServer.get(Device.app).setFocusedWindow(this);
        }
        ACTIVITY_CONTROLLER.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // resumed is already false here, so only the Dialog is closed and the dialog fields stay
        // set.
        dismissOwnedDialog();
        ACTIVITY_CONTROLLER.onStop();
        super.onStop();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public final void openDialog(final DialogFactory builder) {
        applyDialogBuilder(builder);
    }

    public final boolean runTransaction(final DialogTransaction t) {
        FragmentTransaction ft = null;
        // Fragment work is tried only while resumed and with a cached manager; otherwise the
        // method returns false without calling the transaction at all.
        final FragmentManager fm = resumed ? fragmentManager : null;
        if (fm != null) {
            ft = fm.beginTransaction();
        }
        if (ft != null) {
            // perform, complete and applyState run in that order, and state is applied only after
            // both fragment steps return, so the fields never describe a rejected transaction.
            try {
                t.perform(ft);
                t.complete(ft);
                t.applyState();
                return true;
            } catch (IllegalStateException ex) {
                // transaction rejected by the fragment manager
            }
        }
        return false;
    }

    /**
     * Rebuilds the controller's wanted dialog unless this activity's Dialog is already up; a null
     * controller builder closes any dialog instead.
     */
    public final void showDialog() {
        if (isDialogShownBy(currentDialog)) {
            return;
        } else {
            applyDialogBuilder(ACTIVITY_CONTROLLER.dialogBuilder);
        }
    }

    public final void startActivity(final Class<? extends AbstractActivity> c) {
        startActivity(new Intent(this, c));
    }

    public final void super_onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Closes whatever dialog is shown and clears the controller's builder, so the dialog does not
     * come back on resume.
     */
    public final void closeDialog() {
        applyDialogBuilder(null);
    }
}
