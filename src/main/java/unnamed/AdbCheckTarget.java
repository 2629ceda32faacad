package unnamed;

/**
 * Detector of {@link EnvironmentChecker}'s ADB and system property check.
 */
public final class AdbCheckTarget extends EventBuffer {
}
