/*
 * Example of unnamed.LooperThread, for the launcher's `./start looper`: reads lines
 * "<delayMillis> <text>" and posts each to a LooperThread as a task that prints its text and when it
 * ran; the first line's task is posted before the looper runs, the others after. At the end of
 * input it waits for every task to print, then quits the looper.
 */
package com.lanlerel.host;

import android.os.SystemClock;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import unnamed.LooperThread;

public final class LooperExample {

	private LooperExample() {
	}

	public static void run(BufferedReader in) throws IOException, InterruptedException {
		long start = SystemClock.uptimeMillis();
		Semaphore printed = new Semaphore(0);
		CountDownLatch running = new CountDownLatch(1);
		Object lock = new Object();
		LooperThread looper;
		int posted = 0;
		String line = in.readLine();
		synchronized (lock) {
			// The looper waits for this lock, so these are kept as pending tasks until it runs.
			looper = new LooperThread(lock);
			if (line != null && post(looper, line, start, printed))
				posted++;
			looper.postTask(running::countDown, 0);
		}
		running.await();
		while ((line = in.readLine()) != null)
			if (post(looper, line, start, printed))
				posted++;
		// Robolectric's clock stands still (paused looper mode): it is moved on with real time
		// until every delayed task has run.
		while (!printed.tryAcquire(posted, 10, TimeUnit.MILLISECONDS))
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
		looper.postTask(LooperThread::quitLooper, 0);
		looper.join();
		System.out.println("looper quit");
	}

	/** Posts the task of a line "<delayMillis> <text>"; false for another line. */
	private static boolean post(LooperThread looper, String line, long start, Semaphore printed) {
		String[] words = line.trim().split("\\s+", 2);
		try {
			int delay = Integer.parseInt(words[0]);
			String text = words.length > 1 ? words[1] : "";
			looper.postTask(() -> {
				System.out.println(text + " at " + (SystemClock.uptimeMillis() - start) + " ms");
				printed.release();
			}, delay);
			return true;
		} catch (NumberFormatException e) {
			if (!line.trim().isEmpty())
				System.out.println("error: not <delayMillis> <text>: " + line);
			return false;
		}
	}
}
