package unnamed;

import java.util.Objects;

/**
 * Equality, null and initialisation checks, and the index arithmetic of {@link SessionHost#transformBytes}.
 */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean isEqual(Object first, Object second) {
        return areEqual(first, second);
    }

    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static void checkNotNullValue(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static void checkNotNullParameter(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** {@code length + 4 * back}, with bit 1 of {@code length} left clear for the caller to OR back in. */
    public static int mixIndex(int back, int length) {
        return (length & ~2) + 4 * back;
    }
}
