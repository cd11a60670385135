/*
 * DispatchedTask wrapping a Runnable with its submission time and task context; run executes the
 * Runnable and then touches taskContext in a finally block.
 */
package unnamed;

public final class RunnableTask extends DispatchedTask {
	public final Runnable task;

	public RunnableTask(final Runnable task, final long submissionTime, final TaskContext taskContext) {
		super(submissionTime, taskContext);
		this.task = task;
	}

	public final void run() {
		try {
			this.task.run();
		} finally {
			this.taskContext.getClass();
		}
	}

	/**
	 * Produces Task[SimpleName@hexAddress, submissionTime, taskContext], with the address taken
	 * from ReflectUtil.hexAddress.
	 */
	public final String toString() {
		final Runnable r = this.task;
		final StringBuilder b = new StringBuilder();
		b.append('T');
		b.append('a');
		b.append('s');
		b.append('k');
		b.append('[');
		b.append(r.getClass().getSimpleName());
		b.append('@');
		b.append(ReflectUtil.hexAddress(r));
		b.append(',');
		b.append(' ');
		b.append(this.submissionTime);
		b.append(',');
		b.append(' ');
		b.append(this.taskContext);
		b.append(']');
		return b.toString();
	}
}
