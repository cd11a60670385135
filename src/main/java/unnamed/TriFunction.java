/*
 * Function type that takes three Object arguments and returns an Object.
 */
package unnamed;

public interface TriFunction extends FunctionBase {
    Object invoke(Object first, Object second, Object third);
}
