/*
 * Wraps Intrinsics.areEqual as a two-argument function object, with one shared INSTANCE for
 * callers that need no separate copy.
 */
package unnamed;

public final class AreEqualFunction extends LambdaBase implements BinaryFunction {

    public static final AreEqualFunction INSTANCE = new AreEqualFunction();

    public AreEqualFunction() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return Intrinsics.areEqual(obj, obj2);
    }
}
