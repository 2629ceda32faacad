package unnamed;

import android.content.SharedPreferences;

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
        TimeSourceState state = timeSource.state;
        SharedPreferences preferences = state.prefStore.preferences;
        if (preferences.contains(TimeSource.OFFSET_KEY)) {
            state.reference.set(preferences.getLong(TimeSource.OFFSET_KEY, 0L));
        }
    }
}
