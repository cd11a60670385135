/*
 * Runnable that calls resume on the stored handler with the stored dispatcher and
 * UnitValue.INSTANCE each time it runs.
 */
package unnamed;

public final class DeliverTask implements Runnable {
	public final TaskDispatcher request;
	public final ResumeHandler handler;

	public DeliverTask(TaskDispatcher request, ResumeHandler handler) {
		this.request = request;
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.resume(request, UnitValue.INSTANCE);
	}
}
