package unnamed;

/**
 * A session's scope: its {@link RootJob} and the dispatcher that its tasks run on by default.
 */
public final class TaskScope {
    public final RootJob job;
    public final TaskDispatcher dispatcher;

    public TaskScope(RootJob job, TaskDispatcher dispatcher) {
        this.job = job;
        this.dispatcher = dispatcher;
    }
}
