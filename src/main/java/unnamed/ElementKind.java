package unnamed;

/**
 * The kind of a {@link MemberTable}: an enum's values or a class's properties.
 */
public enum ElementKind {
    ENUM,
    CLASS
}
