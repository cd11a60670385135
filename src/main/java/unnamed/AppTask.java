package unnamed;

/**
 * A unit of work that is posted to the main thread, run later, or handed to the executor.
 */
public abstract class AppTask implements Runnable {
    /**
     * Declared abstract here so every task subclass must supply run itself.
     */
    @Override
    public abstract void run();
}
