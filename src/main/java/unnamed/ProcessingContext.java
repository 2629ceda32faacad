package unnamed;

/**
 * The settings that a caller of {@link EnvironmentChecker} kind 0 reads its {@link MemberTable} under.
 */
public interface ProcessingContext {
}
