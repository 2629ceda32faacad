/*
 * One shared random source, so every caller draws from the same SecureRandom.
 */
package unnamed;

public final class NumberSources {
    public static final NumberSource shared = new NumberSource();

    private NumberSources() {
    }
}
