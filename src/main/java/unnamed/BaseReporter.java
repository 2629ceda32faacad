package unnamed;

/**
 * The detector as {@link SignatureCheckTask} sees it.
 */
public class BaseReporter extends EventBuffer {
    public void reportIssue(String label, String detail) {
        addEvent(label, detail);
    }
}
