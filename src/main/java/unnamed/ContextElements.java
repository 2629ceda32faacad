package unnamed;

public final class ContextElements {
    /** The dispatcher that checks run on. */
    public static final TaskDispatcher background = TaskDispatchers.shared;

    private ContextElements() {
    }
}
