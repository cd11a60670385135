package unnamed;

import java.io.Serializable;

/**
 * A random number generator.
 */
public abstract class RandomGenerator {

  /**
   * Returns an int value with at most the given number of random bits.
   *
   * @param bitCount the number of random bits to use.
   */
  public abstract int nextBits(int bitCount);

  /**
   * Returns a random Int number from the entire Int range.
   */
  public int nextInt() {
    // This uses all 32 bits, so negative values are returned as well.
    return nextBits(32);
  }

  /**
   * Returns a random Int number in the range from zero (inclusive) to the given [until] value
   * (exclusive).
   *
   * @param until the upper exclusive value and must be strictly positive.
   */
  public int nextIntBelow(int until) {
    return nextIntBounded(until);
  }

  /**
   * @param until The upper limit value. Must be positive.
   * @return non-negative and below the until argument.
   */
  public int nextIntBounded(int until) {
    // Zero or negative bounds throw, so every later path has until > 0.
    if (until <= 0) {
      throw new IllegalArgumentException("Random range is empty: [" + 0 + ", " + until + ").");
    }
    if (until > 0 || until == Integer.MIN_VALUE) {
      int n = until;
      // For a power of two the top bits are used directly. For example, 8 gives nextBits(31 - 28)
      // = nextBits(3), which is 0..7.
      if ((n & -n) == n) {
        return nextBits(31 - Integer.numberOfLeadingZeros(n));
      }
      int bits;
      int v;
      // Rejection sampling. The unsigned shift leaves 31 bits, 0 to 2147483647. A draw from the
      // last partial block of size n makes bits - v + (n - 1) overflow negative, so it is redrawn,
      // which keeps every v equally likely. For n = 3, only 2147483646 and 2147483647 are redrawn.
      do {
        bits = nextInt() >>> 1;
        v = bits % n;
      } while (bits - v + (n - 1) < 0);
      return v;
    }

    int rn;
    do {
      rn = nextInt();
    } while (rn < 0 || rn >= until);

    return rn;
  }

  /**
   * Every call is delegated to the SDK-selected implementation.
   */
  public static final class Default extends RandomGenerator implements Serializable {

    /**
     * The marker is ignored. It only gives outside code a way to reach the private constructor.
     */
    public Default(ConstructorMarker marker) {
      this();
    }

    private Default() {}

    @Override
    public int nextBits(int bitCount) {
      // Every method forwards, so DEFAULT behaves exactly like the source chosen in the static
      // block.
      return implementation.nextBits(bitCount);
    }

    @Override
    public int nextInt() {
      return implementation.nextInt();
    }

    @Override
    public int nextIntBelow(int until) {
      return implementation.nextIntBelow(until);
    }

    @Override
    public int nextIntBounded(int until) {
      return implementation.nextIntBounded(until);
    }
  }

  /**
   * DEFAULT is created before implementation is set. This works because it reads implementation
   * only when called.
   */
  public static final Default DEFAULT = new Default(null);

  public static final RandomValueSource implementation;

  static {
    // Only a known SDK version below 34 selects the fallback source.
    Integer sdkVersion = SdkInfo.INSTANCE.sdkVersion;
    implementation = sdkVersion != null && sdkVersion.intValue() < 34
        ? new FallbackRandom()
        : new PlatformRandom();
  }

}
