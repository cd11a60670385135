/*
 * Provider whose index, fixed at construction, picks what get returns, so each instance always
 * supplies the same thing. Index 0 gives an empty set and 1 to 3 call the matching registrar
 * methods. Any other index, including a negative one, calls b.
 */
package unnamed;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class FirebaseExecutorProvider implements Provider {
    public final int index;
    public FirebaseExecutorProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object get() {
        switch (index) {
            case 0:
                return Collections.EMPTY_SET;
            case 1:
                return ExecutorsRegistrar.f();
            case 2:
                return ExecutorsRegistrar.c();
            case 3:
                return ExecutorsRegistrar.h();
            default:
                return ExecutorsRegistrar.b();
        }
    }
}
