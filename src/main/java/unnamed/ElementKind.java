package unnamed;

/**
 * The kind of a {@link MemberTable} whose elements are an enum's values; any other kind holds properties.
 */
public enum ElementKind {
    ENUM
}
