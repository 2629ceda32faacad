package unnamed;

/**
 * The scan profile: its {@link PolicyConfig}, or null for the default policy.
 */
public final class ProfileHolder {
    public final PolicyConfig policy;

    public ProfileHolder(PolicyConfig policy) {
        this.policy = policy;
    }
}
