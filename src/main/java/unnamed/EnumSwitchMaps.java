/*
 * Holds lookup tables that turn the ordinal of a su.b or uv constant into a small case number, so
 * a switch over those enums can branch on fixed integers. Each table is sized to its enum's
 * constant count, and any slot not assigned below stays 0.
 */
package unnamed;

public abstract class EnumSwitchMaps {
    /**
     * Maps INT to 1 and BIG_INTEGER to 2; every other su.b ordinal reads 0.
     */
    public static final int[] $SwitchMap$unnamed$su$b = new int[su.b.values().length];
    public static final int[] $SwitchMap$unnamed$uv;

    static {
        // Each slot is set in its own try block: if a named constant is missing from the enum at
        // run time, NoSuchFieldError skips only that slot, leaving it 0, and the rest of the table
        // is still filled.
        try {
            $SwitchMap$unnamed$su$b[su.b.INT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$su$b[su.b.BIG_INTEGER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {

        }

        // Filled with twelve uv constants numbered 1 to 12 in the order below, so START_OBJECT
        // gives 1 and VALUE_EMBEDDED_OBJECT gives 12.
        $SwitchMap$unnamed$uv = new int[uv.values().length];

        try {
            $SwitchMap$unnamed$uv[uv.START_OBJECT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.END_OBJECT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.START_ARRAY.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.END_ARRAY.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.FIELD_NAME.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.VALUE_STRING.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.VALUE_NUMBER_INT.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.VALUE_NUMBER_FLOAT.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.VALUE_TRUE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.VALUE_FALSE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.VALUE_NULL.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$unnamed$uv[uv.VALUE_EMBEDDED_OBJECT.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {

        }
    }
}
