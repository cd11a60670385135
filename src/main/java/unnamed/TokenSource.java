/*
 * Interface that extends Function without adding members of its own.
 */
package unnamed;

public interface TokenSource extends Function {
}
