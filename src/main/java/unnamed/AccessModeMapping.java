/*
 * Gives each of the four PropertyAccess constants a fixed number from 1 to 4, stored at that
 * constant's ordinal.
 */
package unnamed;

// Lookup table from PropertyAccess constants to switch case numbers
public abstract class AccessModeMapping {
    public static final int[] $SwitchMap$unnamed$PropertyAccess = new int[PropertyAccess.values().length];

    static {
        // Each store is guarded on its own, so a constant missing at run time only leaves its own
        // slot at 0 and the remaining entries are still filled.
        try {
            $SwitchMap$unnamed$PropertyAccess[PropertyAccess.READ_ONLY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$PropertyAccess[PropertyAccess.READ_WRITE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$PropertyAccess[PropertyAccess.WRITE_ONLY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$PropertyAccess[PropertyAccess.AUTO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
