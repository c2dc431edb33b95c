package unnamed;

/**
 * A task posted to a LooperThread before its looper runs: the runnable and its delay in ms.
 */
final class PendingTask {

	final Runnable runnable;
	final int delay;

	PendingTask(final Runnable runnable, final int delay) {
		this.runnable = runnable;
		this.delay = delay;
	}
}
