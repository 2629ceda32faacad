package unnamed;

public final class ResultUtils {
    private ResultUtils() {
    }

    /** The Throwable of a {@link ResultFailure}, or null for a value. */
    public static Throwable errorOf(Object result) {
        return result instanceof ResultFailure ? ((ResultFailure) result).exception : null;
    }
}
