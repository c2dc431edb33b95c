/*
 * Checks that LooperThread runs tasks posted before its looper starts, which are kept pending, as
 * well as tasks posted afterwards. Tasks run in time order, and delays are measured on
 * Robolectric's SystemClock. A final posted task quits the looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LooperThreadTest {

	@Test
	public void runsTasksPostedBeforeAndAfterItsLooperStarts() throws Exception {
		final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch now = new CountDownLatch(2);
		final CountDownLatch delayed = new CountDownLatch(2);
		final long start = SystemClock.uptimeMillis();
		Object lock = new Object();
		LooperThread thread;
		// Holding the lock keeps the looper waiting, so both early tasks are queued before it
		// starts.
		synchronized (lock) {
			thread = new LooperThread(lock);
			// The looper waits on the lock, so these two are kept as pending tasks.
			thread.postTask(task("early-delayed", ran, delayed, start, 150), 150);
			thread.postTask(task("early", ran, now, start, 0), 0);
		}
		// Gives the thread time to start its looper once the lock is released.
		Thread.sleep(100);
		thread.postTask(task("late", ran, now, start, 0), 0);
		thread.postTask(task("late-delayed", ran, delayed, start, 300), 300);
		assertTrue(now.await(5, TimeUnit.SECONDS));
		Thread.sleep(100);
		// Only the undelayed tasks have run, the early one before the late one.
		assertEquals(Arrays.asList("early", "late"), ran);

		// Advancing the clock by 300 ms makes both delayed tasks due; they run in the order they
		// fall due, 150 ms before 300 ms.
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		assertTrue(delayed.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("early", "late", "early-delayed", "late-delayed"), ran);
		thread.postTask(new Runnable() {
			@Override
			public void run() {
				// The looper is quit from a task on its own thread, and join waits up to five
				// seconds for it to end.
				LooperThread.quitLooper();
			}
		}, 0);
		thread.join(5000);
	}

	private static Runnable task(final String name, final List<String> ran, final CountDownLatch done,
			final long start, final long delay) {
		return new Runnable() {
			@Override
			public void run() {
				// A name is added only if at least the task's delay has passed since start, while
				// the latch counts down either way; a task that runs too early shows as a missing
				// name instead of a hang.
				if (SystemClock.uptimeMillis() - start >= delay)
					ran.add(name);
				done.countDown();
			}
		};
	}
}
