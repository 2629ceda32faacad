package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Detector of {@link EnvironmentChecker}'s app directory check.
 */
public final class AppDirectoryCheckTarget extends EventBuffer {
    /** Lower-case path parts that betray a cloned or virtual app; their names are hidden strings, none listed. */
    public static final List<String> pathMarkers = new CopyOnWriteArrayList<>();
}
