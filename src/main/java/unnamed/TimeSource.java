package unnamed;

import java.util.Date;
/**
 * A trusted clock: this device's time corrected by the offset in its {@link TimeSourceState}.
 */
public final class TimeSource {
    public static final String OFFSET_KEY = "time_offset";
    public final TimeSourceState state;

    public TimeSource(TimeSourceState state) {
        this.state = state;
    }

    public Date currentTime() {
        Long offset = state.reference.get();
        if (offset == null) {
            throw new IllegalStateException("The time source is not synchronised");
        }
        return new Date(System.currentTimeMillis() + offset);
    }
}
