/*
 * Adapts one stored target object to many single-method callback interfaces. Each callback casts
 * target to the type it expects and hands it, with the callback's arguments, to a method on that
 * type or a static helper. An instance works only for the callbacks whose cast matches its
 * target's runtime type. For execute, perform and run, kind chooses among several target types.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.os.CancellationSignal;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.SpecialEffectsController;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.work.impl.WorkDatabase;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.material.animation.AnimatableView;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.search.SearchBar;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

public final class CallbackAdapter implements AccessibilityViewCommand, FragmentResultListener,
		InputConnectionCompat.OnCommitContentListener, CanvasCompat.CanvasOperation,
		AccessibilityManagerCompat.TouchExplorationStateChangeListener, AnimatableView.Listener,
		CancellationSignal.OnCancelListener, Interpolator, SynchronizationGuard.CriticalSection,
		EventListener.Factory, SupportSQLiteOpenHelper.Factory {

	// Selects the wrapped callback where one interface serves several targets
	public final int kind;

	/**
	 * Cast differently by each callback, so invoking a callback whose expected type does not match
	 * this object's runtime type throws ClassCastException.
	 */
	public final Object target;

	public CallbackAdapter(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	@Override
	public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
		return ((WorkDatabase.Companion) null).a((Context) this.target, configuration);
	}

	@Override
	public Object execute() {
		// Kinds 10, 11 and 12 select the event store, client metrics store and uploader targets;
		// every other kind, not one particular value, treats target as a WorkInitializer.
		switch (kind) {
		case 10:
			return ((EventStore) target).cleanUp();
		case 11:
			return ((ClientHealthMetricsStore) target).loadClientMetrics();
		case 12:
			return Uploader.c((Uploader) target);
		default:
			return WorkInitializer.a((WorkInitializer) target);
		}
	}

	@Override
	public float getInterpolation(float input) {
		// Here the target is a String, passed with the input fraction to Transition.d, whose
		// result is returned as the interpolation.
		return Transition.d((String) target, input);
	}

	/**
	 * Starts the target Animator each time the animatable view reports that its animation ended.
	 */
	@Override
	public void onAnimationEnd() {
		((Animator) target).start();
	}

	@Override
	public void onCancel() {
		SpecialEffectsController.Operation.a((SpecialEffectsController.Operation) target);
	}

	@Override
	public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
		return InputConnectionCompat.a((View) target, inputContentInfo, flags, opts);
	}

	@Override
	public void onFragmentResult(String requestKey, Bundle result) {
		FragmentKt.a((FragmentResultCallback) target, requestKey, result);
	}

	@Override
	public void onTouchExplorationStateChanged(boolean enabled) {
		SearchBar.a((SearchBar) this.target, enabled);
	}

	@Override
	public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
		// Kind 0 dispatches to the bottom sheet drag handle; any other kind assumes a DrawerLayout
		// target.
		switch (kind) {
		case 0:
			return BottomSheetDragHandleView.a((BottomSheetDragHandleView) target, view, commandArguments);
		default:
			return DrawerLayout.b((DrawerLayout) target, view, commandArguments);
		}

	}

	@Override
	public void run(Canvas canvas) {
		// Kind 4 draws through MaskableFrameLayout; every other kind treats the target as a
		// NavigationView.
		switch (kind) {
		case 4:
			MaskableFrameLayout.b((MaskableFrameLayout) this.target, canvas);
			break;
		default:
			NavigationView.a((NavigationView) this.target, canvas);
			break;
		}
	}

	@Override
	public EventListener create(Call call) {
		// The same target EventListener is handed to Util.a for every call this factory is asked
		// about.
		return Util.a((EventListener) target, call);
	}

}
