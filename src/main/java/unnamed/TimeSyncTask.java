package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads the time source's offset from the settings, where the session keeps the last one it learnt.
 */
public final class TimeSyncTask implements Runnable {
    public final TimeSource timeSource;

    public TimeSyncTask(TimeSource timeSource, Object continuation, int arity) {
        this.timeSource = timeSource;
    }

    @Override
    public void run() {
        TimeSourceState state = (TimeSourceState) timeSource.state;
        SharedPreferences preferences = ((PrefStore) state.prefStore).preferences;
        if (preferences.contains(TimeSource.OFFSET_KEY)) {
            ((AtomicReference) state.reference).set(preferences.getLong(TimeSource.OFFSET_KEY, 0L));
        }
    }
}
