package unnamed;

/**
 * SYNC initialises the session on the caller's thread, ASYNC in the background.
 */
public enum SessionMode {
    SYNC,
    ASYNC
}
