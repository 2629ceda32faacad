package unnamed;

import android.os.SystemClock;

/**
 * Detector of {@link EnvironmentChecker}'s clock check: the wall and monotonic clocks when last seen,
 * and the trusted time source, if any.
 */
public final class ClockCheckTarget extends EventBuffer {
    public final TimeSource timeSource;
    public long lastWallTime = System.currentTimeMillis();
    public long lastElapsed = SystemClock.elapsedRealtime();

    public ClockCheckTarget(TimeSource timeSource) {
        this.timeSource = timeSource;
    }
}
