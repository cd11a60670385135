package unnamed;

/**
 * Runnable that resumes a handler with a request once it is executed on some thread.
 */
public final class DeliverTask implements Runnable {
	public final TaskDispatcher request;
	public final ResumeHandler handler;

	public DeliverTask(TaskDispatcher request, ResumeHandler handler) {
		this.request = request;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// The field is read into a local once, so the same request is passed for the whole call.
		TaskDispatcher request = this.request;
		// A unit value is passed because the resume carries no result, only completion.
		UnitValue argument = UnitValue.INSTANCE;
		handler.resume(request, argument);
	}
}
