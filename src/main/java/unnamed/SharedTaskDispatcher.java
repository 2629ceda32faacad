/*
 * Runs each task on a cached pool that reuses idle threads and creates new ones as needed.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background dispatcher on a shared pool of daemon threads.
 */
public final class SharedTaskDispatcher implements TaskDispatcher {
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "unnamed-background");
        // Daemon threads do not keep the JVM alive, so tasks still queued at exit can be dropped.
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void dispatch(Runnable task) {
        executor.execute(task);
    }
}
