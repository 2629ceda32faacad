package unnamed;

/**
 * Thrown on a {@link PolicyMode} or {@link ScanMode} that no branch handles.
 */
public final class UnexpectedCaseException extends RuntimeException {
}
