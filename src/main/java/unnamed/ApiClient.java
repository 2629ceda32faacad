package unnamed;

/**
 * Holds the endpoint of the session's API; it sends nothing itself.
 */
public final class ApiClient {
    public final String endpoint;

    public ApiClient(String endpoint) {
        this.endpoint = endpoint;
    }
}
