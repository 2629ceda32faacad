package unnamed;

import android.content.Context;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The scan's stores: packages excluded from it, and the update time of each package last seen unreported.
 */
public final class CacheHolder extends StringDecoder {
    public static final ReentrantLock lock = new ReentrantLock();
    public static PersistentStore exclusionStore;
    public static PersistentStore timestampStore;

    private CacheHolder() {
    }

    public static void init(Context context) {
        lock.lock();
        try {
            if (exclusionStore == null) {
                exclusionStore = new PersistentStore(context, "unnamed.scan.exclusions");
                timestampStore = new PersistentStore(context, "unnamed.scan.timestamps");
            }
        } finally {
            lock.unlock();
        }
    }
}
