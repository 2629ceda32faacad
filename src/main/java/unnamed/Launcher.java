package unnamed;

import java.util.concurrent.FutureTask;

/**
 * Launches tasks in a {@link TaskScope}.
 */
public final class Launcher {
    private Launcher() {
    }

    /**
     * Runs {@code task} on {@code dispatcher}, or on the scope's own one when it is null, as a child of the
     * scope's job. {@code defaults} is the mask of the arguments left at their defaults.
     */
    public static void launch(TaskScope scope, TaskDispatcher dispatcher, Runnable task, int defaults) {
        FutureTask<Void> child = new FutureTask<>(task, null);
        scope.job.add(child);
        (dispatcher != null ? dispatcher : scope.dispatcher).dispatch(child);
    }

    /** {@code position + step}; the first and last arguments are the same masked position and cancel out. */
    public static int offset(int masked, int position, int step, int maskedAgain) {
        return masked - maskedAgain + position + step;
    }
}
