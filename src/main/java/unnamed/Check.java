package unnamed;

/**
 * One check of the library; it returns its {@link CheckResult} (or, for kind 0 of
 * {@link EnvironmentChecker}, the alternative-names map).
 */
public interface Check {
    Object runCheck();
}
