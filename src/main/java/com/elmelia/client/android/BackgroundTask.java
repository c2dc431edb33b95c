package com.elmelia.client.android;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 * BackgroundTask uses Java 5 concurrent to fork a background thread, very similar to Android's AsyncTask.
 */
abstract class BackgroundTask<Params, Progress, Result> {
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(5); // holds at most 5 pending tasks
    private static final  ThreadFactory threadFactory = new BackgroundThreadFactory();

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 10, TimeUnit.SECONDS, workQueue, threadFactory); 
    
    private final TaskCallable<Params, Result> worker = new TaskCallable<Params, Result>() {
        @Override
        public Result call() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            return doInBackground(params);
        }
    };
    private final FutureTask<Result> task = new FutureTask<Result>(worker) {

        @Override
        protected void done() {
            try {
                get();
            } catch (InterruptedException e) {
            	Elmelia.Logger.warn(this, e.toString());
            } catch (ExecutionException e) {
            	Elmelia.Logger.info(this,"An error occured while executing doInBackground(). " + e.getCause());
            } catch (CancellationException e) {
            	Elmelia.Logger.info(this, "Action was cancelled while executing doInBackground(). " + e);
            } catch (Throwable t) {
            	Elmelia.Logger.info(this, "An error occured while executing doInBackground(). " + t);
            }
        }

    };

    /***
     * Override this method to perform any operation on a background thread.
     * @param params Any parameters to pass along for processing.
     * @return A result, defined by subclass.
     */
    public abstract Result doInBackground(Params... params);
    
    /***
     * Starts a new thread to perform work in the background.
     * @param params Any parameters to pass along for processing.
     * @return The instance of the running task.
     */
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
	    try {
	        worker.params = params;
	        executor.execute(task);	            
	    } catch (Throwable t) {
	    	Elmelia.Logger.info(this, "Exception while executing in background" + " - " + t);
	    }
        return this;
	}

}
