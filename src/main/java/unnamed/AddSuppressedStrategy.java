/*
 * Records one throwable as suppressed by another, choosing how by the Android SDK level. BuildSdk
 * reads that level once, by reflection, in its static initializer and keeps it as a positive
 * Integer or null. recordSuppressed falls back to the superclass handling only when a level below
 * 19 is known. Otherwise it calls Throwable.addSuppressed directly.
 */
package unnamed;

public class AddSuppressedStrategy extends PlatformSupport {
    public static final class BuildSdk{
        private BuildSdk() {
        }
        public static final Integer sdkInt;

        static {
            new BuildSdk();
            Integer version;
            Integer result;
            try {
                // Reading the field by reflection keeps the class loadable where android.os.Build
                // is absent; any failure in the lookup lands in the catch and leaves version null.
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get((Object)null);
                if (value instanceof Integer) {
                    version = (Integer)value;
                } else {
                    version = null;
                }
            } catch (Throwable e) {
                version = null;
            }
            // A zero or negative reading is treated like a failed lookup, so sdkInt is either a
            // positive level or null.
            if (version != null && version > 0) {
                result = version;
            } else {
                result = null;
            }
            sdkInt = result;
        }


    }
    @Override
    public final void recordSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.f(cause, "cause");
        Intrinsics.f(exception, "exception");
        Integer sdk = BuildSdk.sdkInt;
        // A null level takes the addSuppressed path; for example SDK 18 delegates to super, while
        // SDK 19 or an unknown level calls addSuppressed.
        if (sdk != null && sdk < 19) {
            super.recordSuppressed(cause, exception);
        } else {
            cause.addSuppressed(exception);
        }

    }
}
