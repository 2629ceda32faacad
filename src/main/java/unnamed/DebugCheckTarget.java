package unnamed;

/**
 * Detector of {@link EnvironmentChecker}'s debugging check.
 */
public final class DebugCheckTarget extends EventBuffer {
}
