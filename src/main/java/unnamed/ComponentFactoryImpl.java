/*
 * Answers a component-creation request by calling one of several static factories, chosen by the
 * type code given at construction. It passes along the stored target and the container.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

public final class ComponentFactoryImpl implements ComponentFactory {
	public final Object target;
	public final int type;

	public ComponentFactoryImpl(Object target, int type) {
		this.type = type;
		this.target = target;
	}

	public final Object create(ComponentContainer componentContainer) {
		switch (this.type) {
		case 0:
			return Component.c(this.target, componentContainer);
		case 1:
			return Component.e(this.target, componentContainer);
		case 2:
			return Component.d(this.target, componentContainer);
		case 3:
			return Component.b(this.target, componentContainer);
		case 4:
			return Component.a(this.target, componentContainer);
		// Any type code other than 0 to 4 ends up here, so the target must then be a Qualified or
		// the cast throws ClassCastException.
		default:
			return DefaultHeartBeatController.c((Qualified) this.target, componentContainer);
		}
	}
}
