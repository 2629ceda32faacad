/*
 * Gives a new random UUID string on each call.
 */
package unnamed;

import java.util.UUID;

public final class SessionIds {
    private SessionIds() {
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
