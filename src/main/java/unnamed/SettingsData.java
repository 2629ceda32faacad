/*
 * Carries the identifier and issuer that PrefStore read, with a link back to that store; Issuer
 * wraps the issuer URL, which is null when none was saved.
 */
package unnamed;

/**
 * The library's settings as read from its {@link PrefStore}.
 */
public final class SettingsData {
    public final PrefStore store;
    public final String identifier;
    public final Issuer issuer;

    public SettingsData(PrefStore store, String identifier, Issuer issuer) {
        this.store = store;
        this.identifier = identifier;
        this.issuer = issuer;
    }

    public static final class Issuer {
        public final String url;

        public Issuer(String url) {
            this.url = url;
        }
    }
}
