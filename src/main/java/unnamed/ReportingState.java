package unnamed;

/**
 * Whether the scan's reports are kept; {@link ReportingDisabled} turns them off.
 */
public class ReportingState {
    public static volatile ReportingState current = new ReportingState();
}
