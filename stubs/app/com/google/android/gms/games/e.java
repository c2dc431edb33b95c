/*
 * Stand-in for Google Play services' Games API call base (obfuscated name e in the code). A call is
 * its own PendingResult: the client runs it through b(g) and answers with setResult, and await
 * (b()) and the result callback (a(x)) read that answer.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class e implements t {

    private w result;
    private x callback;

    /** createFailedResult: the result that carries only this status. */
    public abstract w a(Status status);

    /** Runs the call against the client. */
    protected abstract void b(g client);

    public final void run(g client) {
        b(client);
    }

    public final void setResult(w answer) {
        x toCall;
        synchronized (this) {
            if (result != null) {
                return;
            }
            result = answer;
            toCall = callback;
            notifyAll();
        }
        if (toCall != null) {
            toCall.onResult(answer);
        }
    }

    /** await */
    @Override
    public final synchronized w b() {
        while (result == null) {
            try {
                wait();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return a(new Status(14));
            }
        }
        return result;
    }

    /** setResultCallback */
    @Override
    public final void a(x resultCallback) {
        w answer;
        synchronized (this) {
            callback = resultCallback;
            answer = result;
        }
        if (answer != null) {
            resultCallback.onResult(answer);
        }
    }
}
