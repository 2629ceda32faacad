package unnamed;

/**
 * Flags that the checks store in the {@link PrefStore}.
 */
public enum ConfigKey {
    SECURE_SETTING,
    SIGNATURE_MISMATCH,
    PROXY
}
