package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The app ops that one scan found.
 */
public final class AppOpsResult {
    public final List<String> findings;

    public AppOpsResult(ArrayList findings) {
        this.findings = new ArrayList<>(findings);
    }
}
