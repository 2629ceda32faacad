package unnamed;

/**
 * The Android platform, as the TLS adapters see it.
 */
public final class AndroidSupport {
    public static final AndroidSupport INSTANCE = new AndroidSupport();

    private AndroidSupport() {
    }
}
