/*
 * Packs many single-argument conversions into one Function class, chosen by the selector given at
 * construction: selectors 0 to 13 turn a Guava builder or mutable collection into its immutable
 * counterpart, and every other selector passes a DynamicScheme to a static MaterialDynamicColors
 * method and returns its result. The argument must match the type cast for the selector, or a
 * ClassCastException is thrown.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableRangeMap;
import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.SetMultimap;

import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.function.Function;

public final class SwitchFunction implements Function
{
    /**
     * Fixed per instance; any value outside 0 to 28, negatives included, falls to the default
     * branch.
     */
    public final int selector;
    
    public SwitchFunction(final int selector) {
        this.selector = selector;
    }
    
    @Override
    public final Object apply(final Object o) {
        switch (this.selector) {
            case 0: {
                // buildOrThrow rejects a duplicate key or value with an IllegalArgumentException
                // rather than choosing one.
                return ((ImmutableBiMap.Builder)o).buildOrThrow();
            }
            case 1: {
                return ((ImmutableRangeSet.Builder)o).build();
            }
            case 2: {
                return ((ImmutableList.Builder)o).build();
            }
            case 3: {
                return ((ImmutableSet.Builder)o).build();
            }
            case 4: {
                // copyOf keeps the source's key order and each key's value order.
                return ImmutableListMultimap.copyOf((ListMultimap<?, ?>)o);
            }
            case 5: {
                return ImmutableSetMultimap.copyOf((SetMultimap<?, ?>)o);
            }
            case 6: {
                // copyOfSorted reuses the TreeMap's comparator, so the result sorts like the
                // source.
                return ImmutableSortedMap.copyOfSorted((TreeMap<?, ?>)o);
            }
            case 7: {
                return ((ImmutableRangeMap.Builder)o).build();
            }
            case 8: {
                // Throws IllegalArgumentException when the same key was put twice.
                return ((ImmutableMap.Builder)o).buildOrThrow();
            }
            case 9: {
                // Elements equal under the builder's comparator collapse to one.
                return ((ImmutableSortedSet.Builder)o).build();
            }
            case 10: {
                return ((ImmutableListMultimap.Builder)o).build();
            }
            case 11: {
                return ((ImmutableSetMultimap.Builder)o).build();
            }
            case 12: {
                // The result iterates in the LinkedHashMap's insertion order.
                return ImmutableMap.copyOf((LinkedHashMap<?, ?>)o);
            }
            case 13: {
                return ((ImmutableSortedMap.Builder)o).buildOrThrow();
            }
            case 14: {
                // Selectors 14 to 28 and the default each map to a different static method taking
                // the scheme; renumbering a case changes what every instance built with that
                // number returns.
                return MaterialDynamicColors.n1((DynamicScheme)o);
            }
            case 15: {
                return MaterialDynamicColors.b2((DynamicScheme)o);
            }
            case 16: {
                return MaterialDynamicColors.N((DynamicScheme)o);
            }
            case 17: {
                return MaterialDynamicColors.l((DynamicScheme)o);
            }
            case 18: {
                return MaterialDynamicColors.n((DynamicScheme)o);
            }
            case 19: {
                return MaterialDynamicColors.n0((DynamicScheme)o);
            }
            case 20: {
                return MaterialDynamicColors.s((DynamicScheme)o);
            }
            case 21: {
                return MaterialDynamicColors.e((DynamicScheme)o);
            }
            case 22: {
                return MaterialDynamicColors.G((DynamicScheme)o);
            }
            case 23: {
                return MaterialDynamicColors.b0((DynamicScheme)o);
            }
            case 24: {
                return MaterialDynamicColors.e0((DynamicScheme)o);
            }
            case 25: {
                return MaterialDynamicColors.F0((DynamicScheme)o);
            }
            case 26: {
                return MaterialDynamicColors.i((DynamicScheme)o);
            }
            case 27: {
                return MaterialDynamicColors.E0((DynamicScheme)o);
            }
            case 28: {
                return MaterialDynamicColors.e2((DynamicScheme)o);
            }
            default: {
                // Also reached for any unknown selector, so a mistyped number silently returns
                // this method's result instead of failing.
                return MaterialDynamicColors.C0((DynamicScheme)o);
            }
        }
    }
}
