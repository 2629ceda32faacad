package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages that one scan reported.
 */
public final class InstalledAppsResult {
    public final List<PackageMatch> matches;

    public InstalledAppsResult(ArrayList matches) {
        this.matches = new ArrayList<>(matches);
    }
}
