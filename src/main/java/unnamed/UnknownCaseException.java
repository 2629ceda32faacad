package unnamed;

/**
 * Thrown on a {@link SessionMode} that no branch handles.
 */
public final class UnknownCaseException extends RuntimeException {
}
