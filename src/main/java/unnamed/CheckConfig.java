package unnamed;

/**
 * What the checks compare against: the proxy host and the expected proxies ({@code first}, {@code second}),
 * and the app's own package names and signing-certificate fingerprints.
 */
public final class CheckConfig {
    public final String first;
    public final String[] second;
    public final String[] knownPackages;
    public final String[] knownSignatures;

    public CheckConfig(String first, String[] second, String[] knownPackages, String[] knownSignatures) {
        this.first = first;
        this.second = second;
        this.knownPackages = knownPackages;
        this.knownSignatures = knownSignatures;
    }
}
