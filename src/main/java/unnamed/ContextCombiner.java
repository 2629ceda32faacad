/*
 * Pairs a root job with a dispatcher to make one task scope.
 */
package unnamed;

public final class ContextCombiner {
    private ContextCombiner() {
    }

    public static TaskScope combine(RootJob job, TaskDispatcher dispatcher) {
        return new TaskScope(job, dispatcher);
    }
}
