/*
 * Holds log entries in one static queue, shared by every instance, while no delegate logger is
 * attached, and forwards straight to the delegate once one is set. log stores each entry together
 * with the logger that received it and caps the backlog at 20 by dropping the oldest entry.
 * drainQueue later replays queued entries through their own loggers, keeping those that are forced
 * by metadata or still loggable. The static block records build traits of the device when the
 * class loads.
 */
package unnamed;

import android.os.Build;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

/**
 * Buffers log entries until a delegate is set, then forwards them to it.
 */
public final class BufferedLogger extends Logger  {
    public static final boolean IS_ROBOLECTRIC;
    public static final boolean IS_EMULATOR;
    public static final boolean IS_DEBUG_BUILD;
    public static final AtomicReference delegateFactory;
    public static final AtomicLong queuedCount;
    public static final ConcurrentLinkedQueue pendingQueue;
    /**
     * Volatile, so a delegate set on one thread is seen by log and isLoggable on others without
     * locking.
     */
    public volatile Logger delegate;

    static {
        String fingerprint = Build.FINGERPRINT;
        IS_ROBOLECTRIC = fingerprint == null || "robolectric".equals(fingerprint);
        String hardware = Build.HARDWARE;
        IS_EMULATOR = "goldfish".equals(hardware) || "ranchu".equals(hardware);
        String type = Build.TYPE;
        IS_DEBUG_BUILD = "".equals(type) || "userdebug".equals(type);
        delegateFactory = new AtomicReference<>();
        queuedCount = new AtomicLong();
        pendingQueue = new ConcurrentLinkedQueue<>();
    }

    public static void drainQueue() {
        while (true) {
            PendingLog pending = (PendingLog) pendingQueue.poll();
            if (pending == null) {
                return;
            }
            // Keeps the counter in step with the queue for each entry removed.
            queuedCount.getAndDecrement();
            BufferedLogger logger = pending.logger;
            LogEntry entry = pending.entry;
            LogMetadata metadata = entry.metadata;
            // Forced entries skip the level check. Others are tested again because the owning
            // logger may now have a delegate with its own threshold.
            if (metadata != null && Boolean.TRUE.equals(metadata.findValue(MetadataKeys.FORCED)) || logger.isLoggable(entry.level)) {
                logger.log(entry);
            }
        }
    }

    @Override
    public final boolean isLoggable(Level level) {

        // With no delegate every level counts as loggable, so entries are buffered rather than
        // filtered before the real level is known.
        return delegate == null || delegate.isLoggable(level);
    }

    @Override
    public final void log(LogEntry entry) {

        if (delegate != null) {
            delegate.log(entry);
            return;
        }

        final long size = queuedCount.incrementAndGet();
        // Once the count passes 20, the oldest entry is dropped and the count lowered. For
        // example, the 21st call raises the count to 21, removes the head and offers the new
        // entry, leaving 20 queued and a count of 20.
        if (size > 20L && pendingQueue.poll() != null) {
            queuedCount.getAndDecrement();
        }

        pendingQueue.offer(new PendingLog(this, entry));

        // Checks the delegate again after offering: if one was attached in the meantime, the entry
        // just queued is replayed now instead of waiting for a later drain.
        if (delegate != null) {
            drainQueue();
        }
    }

    @Override
    public final void handleError(RuntimeException e, LogEntry entry) {
        if (delegate != null) {
            delegate.handleError(e, entry);
        }
    }

    public BufferedLogger(String name) {
        super(name);
    }

}
