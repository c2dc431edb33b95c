/*
 * Runs an Android message loop on its own thread, which the constructor starts. Tasks posted
 * before the thread's Handler exists are queued, then flushed in order with their delays once run
 * creates the Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class LooperThread extends Thread {

	private final ArrayList<PendingTask> pendingTasks = new ArrayList<PendingTask>();

	private Handler handler = null;

	private final Object lock;

	public LooperThread(final Object lock) {
		this.lock = lock;
		start();
	}

	public static void quitLooper() {
		// Quits the calling thread's Looper, so it must be called from a thread that has one, such
		// as this thread from inside a posted task.
		Looper.myLooper().quit();
	}

	/**
	 * Post a task if it is running, otherwise add it to the queue of
	 * pending posts
	 */
	public final void postTask(final Runnable r, final int delayMillis) {
		if (this.handler != null) {
			if (delayMillis > 0)
				this.handler.postDelayed(r, delayMillis);
			else
				this.handler.post(r);
		} else {
			this.pendingTasks.add(new PendingTask(r, delayMillis));
		}
	}

	@Override
	public final void run() {
		Looper.prepare();
		synchronized (this.lock) {
			this.handler = new Handler();
			final int pendingTasksLen = this.pendingTasks.size();
			for (int i = 0; i < pendingTasksLen; i++) {
				final PendingTask task = this.pendingTasks.get(i);
				if (task.delay > 0)
					this.handler.postDelayed(task.runnable, task.delay);
				else
					this.handler.post(task.runnable);
			}
			this.pendingTasks.clear();
		}
		Looper.loop();
	}

}
