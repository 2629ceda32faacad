package unnamed;

/**
 * MATCHED reports the packages that the policy names (and permission matches), ALL every flagged one.
 */
public enum ScanMode {
    MATCHED,
    ALL
}
