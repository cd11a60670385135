/*
 * Interface that joins CallbackBase and Callback1 into one type without adding members.
 */
package unnamed;

public interface CombinedSource extends CallbackBase, Callback1 {
}
