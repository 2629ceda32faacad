package unnamed;

/**
 * Detector of {@link EnvironmentChecker}'s VPN check.
 */
public final class NetworkCheckTarget extends EventBuffer {
}
