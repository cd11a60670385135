package unnamed;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class BigPowersOfTen
{
	private BigPowersOfTen()
	{
	}

	//BigInteger constants
	public static final BigInteger FIVE = BigInteger.valueOf(5);
	//Larger powers of ten and five
	public static final BigInteger TEN_POW_16 = BigInteger.valueOf(10000000000000000L);
	/**
	 * 5^16. Shifting it left by 16 gives 10^16.
	 */
	public static final BigInteger FIVE_POW_16 = BigInteger.valueOf(152587890625L);
	/**
	 * Holds 10^0 through 10^15, indexed by exponent.
	 */
	public static final BigInteger[] POWERS_OF_TEN = new BigInteger[]
	{
		BigInteger.ONE,
		BigInteger.TEN,
		BigInteger.valueOf(100),
		BigInteger.valueOf(1000),
		BigInteger.valueOf(10000),
		BigInteger.valueOf(100000),
		BigInteger.valueOf(1000000),
		BigInteger.valueOf(10000000),
		BigInteger.valueOf(100000000),
		BigInteger.valueOf(1000000000),
		BigInteger.valueOf(10000000000L),
		BigInteger.valueOf(100000000000L),
		BigInteger.valueOf(1000000000000L),
		BigInteger.valueOf(10000000000000L),
		BigInteger.valueOf(100000000000000L),
		BigInteger.valueOf(1000000000000000L)
	};

	/**
	 * Computes <tt>10**i</tt>
	 *
	 * @param powers
	 *            A {@link NavigableMap} object containing powers of ten as
	 *            {@link BigInteger} objects, or null.
	 * @param i
	 *            exponent of ten to compute.
	 * @return An instance of {@link BigInteger} containing <tt>10**i</tt>
	 */
	public static BigInteger powerOfTen(NavigableMap powers, int i)
	    {
	        // Negative i fails on this array, so i must be at least 0.
	        if(i<POWERS_OF_TEN.length)
	            return POWERS_OF_TEN[i];
	        if(powers != null) {
	            // Use the largest cached exponent not above i and multiply by the rest. With keys
	            // 0, 16 and 32, i = 40 becomes 10^32 · 10^8. The map needs an entry at or below i.
	            Map.Entry floorEntry = powers.floorEntry(i);
	            Integer powerFound = (Integer)floorEntry.getKey();
	            if(powerFound.intValue() == i)
	                return (BigInteger)floorEntry.getValue();
	            return BigMath.multiply((BigInteger)floorEntry.getValue(), powerOfTen(powers, i - powerFound.intValue()));
	        } else
	        {
	            // 10^i = 5^i · 2^i.
	            BigInteger powerFive = FIVE.pow(i);
	            return powerFive.shiftLeft(i);
	        }
	    }

	/**
	 * Computes <tt>10**i</tt> with i rounded down to a multiple of 16. Looks up the cached {@link TreeMap} object for
	 * the nearest lower power and caches the missing power it has to multiply by.<br>
	 *
	 * @param powers
	 *            A {@link TreeMap} object containing values of powers of ten as {@link BigInteger} objects.
	 * @param i
	 *            exponent of ten to compute.
	 * @return An instance of {@link BigInteger} containing the power of ten
	 */
	public static BigInteger powerOfTenCached(TreeMap powers, int i)
	{
		//Round i down to a multiple of 16
		int powerOf16 = i & 0xFFFFFFF0;
		BigInteger powerFound;
		Map.Entry floorEntry = powers.floorEntry(powerOf16);
		Integer pFoundIdx = (Integer)floorEntry.getKey();
		powerFound = (BigInteger)floorEntry.getValue();
		if(pFoundIdx.intValue() == powerOf16)
			return powerFound;
		// Cache the missing factor. With cache {0, 16} and i = 48, 10^32 is built from 10^16 ·
		// 10^16 and stored, and the result is 10^16 · 10^32.
		BigInteger middlePower = (BigInteger)powers.get((i = powerOf16 - pFoundIdx.intValue()));
		if(middlePower == null)
		{
			middlePower = powerOfTenCached(powers, i);
			powers.put(Integer.valueOf(i), middlePower);
		}
		return BigMath.multiply(powerFound, middlePower);
	}

	/**
	 * Creates a cache of powers of ten holding 10<sup>0</sup> and 10<sup>16</sup>.<br>
	 *
	 * @return the new cache.
	 */
	public static TreeMap createPowerCache()
	{
		TreeMap cache = new TreeMap();
		cache.put(Integer.valueOf(0), BigInteger.ONE);
		cache.put(Integer.valueOf(16), TEN_POW_16);
		return cache;
	}

	/**
	 * Recursively adds to the cache the powers of ten needed to split the range from..to.
	 *
	 * @param cache
	 *            cache of powers of ten.
	 * @param from
	 *            lower bound of the range.
	 * @param to
	 *            upper bound of the range.
	 */
	public static void fillPowerCache(TreeMap cache, int from, int to)
	{
		// Ranges of 18 digits or fewer need no split power.
		if(to - from > 18)
		{
			int middle = middlePoint(from, to);
			int fromTo10 = to - middle;
			if(!cache.containsKey(Integer.valueOf(fromTo10)))
			{
				fillPowerCache(cache, from, middle);
				fillPowerCache(cache, middle, to);
				BigInteger pow = powerOfTenCached(cache, fromTo10);
				cache.put(Integer.valueOf(fromTo10), pow);
			}
		}
	}

	/**
	 * @param from
	 * @param to
	 * @return middle value, rounded so that its distance to <tt>to</tt> is a multiple of 16.
	 */
	public static int middlePoint(int from, int to)
	{
		// The distance to "to" is rounded up to a multiple of 16. The unsigned shift keeps large
		// sums non-negative. For (0, 100) the distance is 64, so middle is 36.
		return to - (to - (from + to >>> 1) + 0xf >> 4 << 4);
	}

	// Returns the high 64 bits of the unsigned 128-bit product of a and b.
	public static long multiplyHigh(long a, long b)
	{
		long a1 = a >>> 32; // aHi
		long a2 = a & 0xFFFFFFFFL; // aLo
		long b1 = b >>> 32; // bHi
		long b2 = b & 0xFFFFFFFFL; // bLo

		long z2 = a1 * b1;
		// Adding the two 32-bit parts to a1·b2 never exceeds 2^64−1, so the unsigned shift keeps
		// every carry. For example, multiplyHigh(1L<<32, 1L<<32) returns 1.
		long middle = a1 * b2 + (a2 * b2 >>> 32) + (a2 * b1 & 0xFFFFFFFFL);
		z2 += middle >>> 32;
		z2 += a2 * b1 >>> 32;

		return z2;
	}
}
