/*
 * Five match levels, declared from NO_MATCH to FULL_MATCH, so ordinal order follows declaration
 * order.
 */
package unnamed;

public enum MatchLevel {
    NO_MATCH,
    INCONCLUSIVE,
    WEAK_MATCH,
    SOLID_MATCH,
    FULL_MATCH;
}
