package unnamed;

import android.content.pm.PackageInfo;

import java.util.Set;

/**
 * An installed package that the scan matched, with its tags and what matched it.
 */
public final class PackageMatch {
    public final PackageInfo packageInfo;
    public final Set tags;
    public final String fingerprint;
    public final Integer position;
    public String installerPackageName;
    public Set matchedPermissions;

    /** {@code defaults} is the mask of the arguments left at their defaults. */
    public PackageMatch(PackageInfo packageInfo, Set tags, String fingerprint, Integer position, int defaults) {
        this.packageInfo = packageInfo;
        this.tags = tags;
        this.fingerprint = fingerprint;
        this.position = position;
    }

    @Override
    public String toString() {
        return packageInfo.packageName + " " + tags + " installer=" + installerPackageName;
    }
}
