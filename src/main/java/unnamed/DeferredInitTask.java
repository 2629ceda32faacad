/*
 * Captures a host, context and request so that initialization runs later on whichever thread
 * executes the task.
 */
package unnamed;

import android.content.Context;

/**
 * Runs {@link SessionHost#initialize} off the caller's thread (ASYNC sessions).
 */
public final class DeferredInitTask implements Runnable {
    public final SessionHost host;
    public final Context context;
    public final SessionRequest request;

    public DeferredInitTask(SessionHost host, Context context, SessionRequest request, Object continuation) {
        this.host = host;
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        // Runs on the executing thread, and exceptions from initialize propagate out of run.
        host.initialize(context, request);
    }
}
