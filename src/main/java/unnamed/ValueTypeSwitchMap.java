/*
 * Maps ValueType ordinals to case numbers 1 to 3 for switches; an entry whose constant is missing
 * is skipped through the caught error, and unmapped ordinals stay 0.
 */
package unnamed;

public abstract class ValueTypeSwitchMap {
    public static final int[] $SwitchMap$unnamed$ValueType = new int[ValueType.values().length];

    static {
        try {
            $SwitchMap$unnamed$ValueType[ValueType.EmptyArray.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ValueType[ValueType.Float.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ValueType[ValueType.Integer.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
