/*
 * Callable carrying the parameter array that BackgroundTask passes to doInBackground.
 */
package com.elmelia.client.android;

import java.util.concurrent.Callable;

abstract class TaskCallable<Params, Result> implements Callable<Result> {
    Params[] params;
}
