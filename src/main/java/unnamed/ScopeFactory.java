/*
 * Returns the given scope unchanged after rejecting a null one.
 */
package unnamed;

public final class ScopeFactory {
    private ScopeFactory() {
    }

    public static TaskScope create(TaskScope context) {
        Checks.checkNotNullParameter("context", context);
        return context;
    }
}
