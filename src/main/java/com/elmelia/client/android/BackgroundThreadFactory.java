/*
 * Names threads "VDO BackgroundTask #1", "#2" and so on, and marks them as daemons so they do not
 * keep the process alive.
 */
package com.elmelia.client.android;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbered daemon threads for BackgroundTask's pool.
 */
final class BackgroundThreadFactory implements ThreadFactory {
	/**
	 * The atomic counter keeps the numbers unique when several threads call newThread at once.
	 */
	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, "VDO BackgroundTask #" + count.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}
