package unnamed;

import java.util.Set;

/**
 * Which installed packages the scan reports: by certificate fingerprint, by package name, by the
 * {@link PolicyRule} and by permission groups; {@link ScanMode} says which matches are reported.
 */
public final class PolicyConfig {
    public final Set fingerprints;
    public final Set packageNames;
    public final PolicyRule rule;
    public final Iterable<Set> requestedPermissionGroups;
    public final Iterable<Set> grantedPermissionGroups;
    public final ScanMode scanMode;

    public PolicyConfig(Set fingerprints, Set packageNames, PolicyRule rule, Iterable<Set> requestedPermissionGroups,
                        Iterable<Set> grantedPermissionGroups, ScanMode scanMode) {
        this.fingerprints = fingerprints;
        this.packageNames = packageNames;
        this.rule = rule;
        this.requestedPermissionGroups = requestedPermissionGroups;
        this.grantedPermissionGroups = grantedPermissionGroups;
        this.scanMode = scanMode;
    }
}
