package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The time source's state: the offset of the trusted clock from this device's, once known.
 */
public final class TimeSourceState {
    public final PrefStore prefStore;
    public final AtomicReference<Long> reference = new AtomicReference<>();

    public TimeSourceState(SettingsData data) {
        this.prefStore = data.store;
    }
}
