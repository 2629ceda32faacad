/*
 * Holds the one process-wide SharedTaskDispatcher.
 */
package unnamed;

public final class TaskDispatchers {
    public static final SharedTaskDispatcher shared = new SharedTaskDispatcher();

    private TaskDispatchers() {
    }
}
