/*
 * The single ReportingState value that marks reporting as switched off.
 */
package unnamed;

public final class ReportingDisabled extends ReportingState {
    public static final ReportingDisabled INSTANCE = new ReportingDisabled();

    private ReportingDisabled() {
    }
}
