package unnamed;

/**
 * What the host app asks of a session.
 */
public final class SessionRequest {
    public final String endpoint;

    public SessionRequest(String endpoint) {
        this.endpoint = endpoint;
    }
}
