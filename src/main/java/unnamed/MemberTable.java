package unnamed;

/**
 * The elements of a described type (enum values or properties), handed in by the caller of
 * {@link EnvironmentChecker} kind 0.
 */
public interface MemberTable {
    int getElementCount();

    Iterable getElementAnnotations(int index);

    Object getKind();

    String getElementName(int index);
}
