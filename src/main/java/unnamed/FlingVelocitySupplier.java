/*
 * Supplies a boxed fling velocity limit, scaled for the display, from a ViewConfiguration. The
 * kind fixed at construction picks maximum or minimum. Each get call reads the configuration again
 * rather than caching the value.
 */
package unnamed;

import android.view.ViewConfiguration;

import androidx.core.util.Supplier;

public final class FlingVelocitySupplier implements Supplier {
    public final int kind;
    public final ViewConfiguration configuration;

    public FlingVelocitySupplier(ViewConfiguration viewConfiguration, int kind) {
        this.kind = kind;
        this.configuration = viewConfiguration;
    }

    @Override
    public final Object get() {
        int scaledMaximumFlingVelocity;
        ViewConfiguration viewConfiguration = this.configuration;
        // kind 0 supplies the maximum fling velocity, any other kind the minimum
        switch (this.kind) {
            case 0:
                scaledMaximumFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
                break;
            default:
                scaledMaximumFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
                break;
        }
        // Boxed because the raw Supplier returns an Object.
        return Integer.valueOf(scaledMaximumFlingVelocity);
    }
}
