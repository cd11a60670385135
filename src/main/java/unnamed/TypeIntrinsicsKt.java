/*
 * Runtime type checks for collections and function objects. asMutableList and checkFunctionType
 * validate a value and, on a mismatch, call throwCastException. That method raises a
 * ClassCastException whose stack trace has been passed through Intrinsics.sanitizeStackTrace.
 */
package unnamed;

import java.util.List;

public class TypeIntrinsicsKt {
    public TypeIntrinsicsKt() {
    }

    public static List asMutableList(Object li) {
        // Values marked read-only are rejected unless also marked mutable; any other value is
        // cast, and a failed cast is rethrown after its stack trace is sanitized.
        if(!(li instanceof ReadOnlyCollectionMarker) || (li instanceof MutableCollectionMarker)) {
            try {
                return (List)li;
            } catch (ClassCastException e) {
                Intrinsics.sanitizeStackTrace(e, TypeIntrinsicsKt.class.getName());
                throw e;
            }
        } else {
            throwCastException(li, "kotlin.collections.MutableList");
            // Never reached, since throwCastException always throws; it ends the branch for the
            // compiler.
            throw null;
        }
    }

    public static void checkFunctionType(int arity, Object flag) {
        // A null value always passes.
        if(flag != null && !isFunctionOfArity(arity, flag)) {
            throwCastException(flag, "kotlin.jvm.functions.Function" + arity);
            throw null;
        }
    }

    /**
     * The arity comes from getArity or from a fixed interface. Non-Function values and
     * unrecognised types give false, and no fixed interface gives 5, so arity 5 matches only
     * through getArity.
     */
    public static boolean isFunctionOfArity(int arity, Object flag) {
        boolean result;
        if(flag instanceof Function) {
            int flagArity;
            if(flag instanceof FunctionWithArity) {
                flagArity = ((FunctionWithArity)flag).getArity();
            } else if(flag instanceof Initializer) {
                flagArity = 0;
            } else if(flag instanceof Callback1) {
                flagArity = 1;
            } else if(flag instanceof BinaryFunction) {
                flagArity = 2;
            } else if(flag instanceof TriFunction) {
                flagArity = 3;
            } else if(flag instanceof QuadFunction) {
                flagArity = 4;
            } else if(flag instanceof HexFunction) {
                flagArity = 6;
            } else {
                flagArity = -1;
            }

            if(flagArity == arity) {
                result = true;
                return result;
            }
        }

        result = false;
        return result;
    }

    public static void throwCastException(Object value, String typeName) {
        String className;
        // A null value is named "null" in the message.
        if(value == null) {
            className = "null";
        } else {
            Class valueClass = value.getClass();
            className = valueClass.getName();
        }

        String message = Strings.join(className, " cannot be cast to ", typeName);
        ClassCastException exception = new ClassCastException(message);
        Intrinsics.sanitizeStackTrace(exception, TypeIntrinsicsKt.class.getName());
        throw exception;
    }
}
