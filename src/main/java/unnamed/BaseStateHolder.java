/*
 * Gives each subclass fixed state handling: createState returns a new State and applyState does
 * nothing.
 */
package unnamed;

public abstract class BaseStateHolder implements StateHandler {

	@Override
	public final State createState() {
		return new State();
	}

	@Override
	public final void applyState(State state) {
	}
}
