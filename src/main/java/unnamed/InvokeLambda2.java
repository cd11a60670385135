package unnamed;

public final class InvokeLambda2 extends LambdaBase implements BinaryFunction {

    public static final InvokeLambda2 INSTANCE = new InvokeLambda2();

    public InvokeLambda2() {
        // Declares arity 2 to match BinaryFunction.
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return Intrinsics.areEqual(obj, obj2);
    }
}
