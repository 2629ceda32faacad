package unnamed;

import java.io.Closeable;

public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Closes {@code closeable} after {@code cause}, keeping a failure to close as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    /** Runs {@code task} on this thread until it ends. */
    public static void runSafely(Runnable task) {
        task.run();
    }
}
