/*
 * Bundles the context, stored settings, issuer URL, config, shared session state, request and task
 * scope given at start; every field is final and set once in the constructor, so one holder stays
 * tied to one session.
 */
package unnamed;

import android.content.Context;

/**
 * Holds what a session was started with; it sends nothing itself.
 */
public final class SessionManager {
    public final Context context;
    public final PrefStore prefStore;
    public final String issuerUrl;
    public final Config config;
    public final SessionState session;
    public final SessionRequest request;
    /**
     * The scope whose RootJob and dispatcher the session's tasks run under.
     */
    public final TaskScope scope;

    public SessionManager(Context context, PrefStore prefStore, String issuerUrl, Config config, SessionState session,
                          SessionRequest request, TaskScope scope) {
        this.context = context;
        this.prefStore = prefStore;
        this.issuerUrl = issuerUrl;
        this.config = config;
        this.session = session;
        this.request = request;
        this.scope = scope;
    }
}
