package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A detector: the events that checks record on it, and the markers of the native bridge's answers.
 * Events are kept as {@code label: detail}; pending events go out with the check's result.
 */
public class EventBuffer extends StringDecoder {
    /** The native bridge found nothing. */
    public final byte[] zeroMarker = {0x7F, 0x00, 0x00};
    /** The native bridge failed. */
    public final byte[] oneMarker = {0x7F, 0x00, 0x01};
    /** The native bridge could not fill in its answer. */
    public final byte[] fillMarker = {0x7F, 0x7F, 0x7F};
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<String> pendingEvents = new CopyOnWriteArrayList<>();

    public void addEvent(String label, String detail) {
        events.add(label + ": " + detail);
    }

    public void addPendingEvent(String label, String detail) {
        pendingEvents.add(label + ": " + detail);
    }
}
