package unnamed;

/**
 * The session's background worker; nothing in this part of the library starts one.
 */
public final class SessionWorker {
}
