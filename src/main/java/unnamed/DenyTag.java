package unnamed;

/**
 * The package is flagged by the policy rule.
 */
public final class DenyTag implements TagType {
    public static final DenyTag INSTANCE = new DenyTag();

    private DenyTag() {
    }

    @Override
    public String toString() {
        return "DenyTag";
    }
}
