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
		// type selects which factory handles the call. target must match what that branch expects.
		switch (this.type) {
		case 0:
			Object obj = this.target;
			return Component.c(obj, componentContainer);
		case 1:
			Object obj2 = this.target;
			return Component.e(obj2, componentContainer);
		case 2:
			Object obj3 = this.target;
			return Component.d(obj3, componentContainer);
		case 3:
			Object obj4 = this.target;
			return Component.b(obj4, componentContainer);
		case 4:
			Object obj5 = this.target;
			return Component.a(obj5, componentContainer);
		// Any type outside 0 to 4 lands here. target must then be a Qualified, or the cast throws
		// ClassCastException.
		default:
			return DefaultHeartBeatController.c((Qualified) this.target, componentContainer);
		}
	}
}
