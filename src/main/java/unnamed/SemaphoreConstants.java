/*
 * Tuning values read from system properties, with defaults of 100 spin cycles and 16 for the
 * segment size, plus four named marker symbols.
 */
package unnamed;

public abstract class SemaphoreConstants {

    public static final int MAX_SPIN_CYCLES = SystemProps.intProp("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 12);

    public static final Symbol PERMIT = new Symbol("PERMIT");

    public static final Symbol TAKEN = new Symbol("TAKEN");

    public static final Symbol BROKEN = new Symbol("BROKEN");

    public static final Symbol CANCELLED = new Symbol("CANCELLED");

    public static final int SEGMENT_SIZE = SystemProps.intProp("kotlinx.coroutines.semaphore.segmentSize", 16, 12);

}
