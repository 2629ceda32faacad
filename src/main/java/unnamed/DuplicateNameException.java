package unnamed;

/**
 * Thrown when an alternative name is given to two elements of a {@link MemberTable}.
 */
public final class DuplicateNameException extends RuntimeException {
    public DuplicateNameException(String message) {
        super(message);
    }
}
