package unnamed;

/**
 * Detector of {@link EnvironmentChecker}'s proxy check: the proxy host ({@code config.first}), the expected
 * proxies ({@code config.second}), and the flags that it sets.
 */
public final class ProxyCheckTarget extends EventBuffer {
    public final CheckConfig config;
    public final PrefStore flags;

    public ProxyCheckTarget(CheckConfig config, PrefStore flags) {
        this.config = config;
        this.flags = flags;
    }
}
