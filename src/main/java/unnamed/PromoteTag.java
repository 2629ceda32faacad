package unnamed;

/**
 * The package is holding a permission group of the policy.
 */
public final class PromoteTag implements TagType {
    public static final PromoteTag INSTANCE = new PromoteTag();

    private PromoteTag() {
    }

    @Override
    public String toString() {
        return "PromoteTag";
    }
}
