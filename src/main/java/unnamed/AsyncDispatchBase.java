package unnamed;

/**
 * Subclasses supply the thread their dispatch runs on; delayed calls always go through the shared
 * scheduler, not that thread.
 */
public abstract class AsyncDispatchBase extends Dispatcher {

    public abstract Thread getThread();

    // Hands the delayed call over to the shared scheduler.
    public void dispatchWithDelay(long time, EventLoopDispatcher.ListenerCall listenerCall) {
        DelayedTaskScheduler.INSTANCE.schedule(time, listenerCall);
    }
}
