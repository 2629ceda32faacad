package unnamed;

import java.util.Set;

/**
 * Which packages are exempt from the scan ({@link PolicyMode}), and the installers trusted.
 */
public final class PolicyRule {
    public final PolicyMode mode;
    public final Set<String> trustedInstallers;

    public PolicyRule(PolicyMode mode, Set<String> trustedInstallers) {
        this.mode = mode;
        this.trustedInstallers = trustedInstallers;
    }
}
