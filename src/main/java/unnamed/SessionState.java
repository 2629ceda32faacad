package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The process-wide session state; the host reads each check's result and events here.
 */
public final class SessionState {
    public static final ReentrantLock lock = new ReentrantLock();
    public static SessionState instance;
    public final SessionRequest request;
    public final ApiClient client;
    /** Check name to what the check returned, or a {@link ResultFailure} where it threw. */
    public final Map<String, Object> results = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Check name to the events that its detector recorded. */
    public final Map<String, List<String>> events = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The installed-apps scan's settings; its {@code packageReports} and {@code appOpsReports} hold what it found. */
    public volatile ScanSettings scan;

    public SessionState(SessionRequest request) {
        this.request = request;
        this.client = new ApiClient(request.endpoint);
    }

    /** Runs {@code check} and keeps its result and the events on {@code detector} (if any) under {@code name}. */
    public void record(String name, Check check, EventBuffer detector) {
        try {
            results.put(name, check.runCheck());
        } catch (RuntimeException e) {
            results.put(name, new ResultFailure(e));
        }
        List<String> recorded = new ArrayList<>();
        if (detector != null) {
            recorded.addAll(detector.events);
            recorded.addAll(detector.pendingEvents);
        }
        events.put(name, recorded);
    }
}
