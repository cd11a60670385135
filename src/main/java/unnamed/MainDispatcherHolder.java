/*
 * Finds the main coroutine dispatcher once, when the class loads, by loading MainDispatcherFactory
 * implementations through ServiceLoader and storing the dispatcher from the first factory in
 * MAIN_DISPATCHER. If no factory is found, class initialization fails with IllegalStateException,
 * so code that uses this class cannot get a dispatcher.
 */
package unnamed;

import java.util.Iterator;
import java.util.ServiceLoader;

import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class MainDispatcherHolder {
    public static final Dispatcher MAIN_DISPATCHER;

    static {
        MainDispatcherFactory mainDispatcherFactory;
        new MainDispatcherHolder();
        String property = null;
        try {
            // A security manager may forbid reading the property; that case is ignored and the
            // property stays null.
            property = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException unused) {
        }
        if (property != null) {
            Boolean.parseBoolean(property);
        }
        // The factories are found with the class loader of MainDispatcherFactory and collected
        // into a list, so all of them are created before the first is picked.
        Iterator<MainDispatcherFactory> it = ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator();
        Iterator it2 = Sequences.toList(new OnceSequence(new IteratorSequence(it))).iterator();
        if (it2.hasNext()) {
            Object next = it2.next();
            // every factory is loaded and checked for null, the first one is used
            if (it2.hasNext()) {
                ((MainDispatcherFactory) next).getClass();
                do {
                    ((MainDispatcherFactory) it2.next()).getClass();
                } while (it2.hasNext());
            }
            mainDispatcherFactory = (MainDispatcherFactory) next;
        } else {
            mainDispatcherFactory = null;
        }
        if (mainDispatcherFactory != null) {
            MAIN_DISPATCHER = mainDispatcherFactory.a();
        } else {
            throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
    }

    private MainDispatcherHolder() {
    }
}
