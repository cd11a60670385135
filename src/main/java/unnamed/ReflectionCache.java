/*
 * Looks up ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy(boolean) once at class load and
 * keeps it, or null if the lookup throws anything.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class ReflectionCache
{
    /**
     * Callers must handle null.
     */
    public static final Method removeOnCancelMethod;
    
    static {
        Method method = null;
        try {
            final Class[] parameterTypes = { Boolean.TYPE };
            method = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", parameterTypes);
        }
        catch (final Throwable tw) {}
        removeOnCancelMethod = method;
    }
}
