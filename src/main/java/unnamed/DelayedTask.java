package unnamed;

import java.util.TimerTask;
import java.util.concurrent.Executor;

/**
 * Timer entry that only waits out the delay; the task itself then runs on the executor.
 */
public final class DelayedTask extends TimerTask {
    public final Executor executor;
    public final AppTask task;

    public DelayedTask(Executor executor, AppTask task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public final void run() {
        // The task runs on the executor rather than the timer thread, so a slow task never holds
        // up the timer's other entries.
        executor.execute(task);
    }
}
