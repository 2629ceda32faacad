package unnamed;

/**
 * Detector of {@link EnvironmentChecker}'s developer setting check.
 */
public final class DeveloperSettingsCheckTarget extends EventBuffer {
}
