package unnamed;

/**
 * What the host app asks of a session: its endpoint, and its own package names and signing certificates'
 * SHA-256 fingerprints (lower-case hex), which the signature checks compare the app against.
 */
public final class SessionRequest {
    public final String endpoint;
    public final String[] knownPackages;
    public final String[] knownSignatures;

    public SessionRequest(String endpoint, String[] knownPackages, String[] knownSignatures) {
        this.endpoint = endpoint;
        this.knownPackages = knownPackages;
        this.knownSignatures = knownSignatures;
    }
}
