/*
 * Joins the Stateful and Listener contracts into one type.
 */
package unnamed;

public interface StatefulListener extends Stateful, Listener {
}
