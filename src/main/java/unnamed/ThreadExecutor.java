package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The application's background executor: up to four worker threads, idle ones end after a minute.
 */
public final class ThreadExecutor extends ThreadPoolExecutor {
    public ThreadExecutor() {
        // The queue is unbounded, so tasks beyond the four running threads wait instead of being
        // rejected. The pool never grows past the core size.
        super(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Even the four core threads end after 60 idle seconds.
        allowCoreThreadTimeOut(true);
    }
}
