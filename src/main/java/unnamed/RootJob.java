package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The parent of every task launched in a session's scope.
 */
public final class RootJob {
    private final List<Future<?>> children = new CopyOnWriteArrayList<>();

    void add(Future<?> child) {
        children.add(child);
    }

    /** Waits for every child, including those that children launch meanwhile; rethrows a child's failure. */
    public void join() throws InterruptedException, ExecutionException {
        for (int index = 0; index < children.size(); index++) {
            children.get(index).get();
        }
    }
}
