package unnamed;

/**
 * The package is named by the policy (fingerprint or package name).
 */
public final class AllowTag implements TagType {
    public static final AllowTag INSTANCE = new AllowTag();

    private AllowTag() {
    }

    @Override
    public String toString() {
        return "AllowTag";
    }
}
