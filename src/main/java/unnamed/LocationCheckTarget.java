package unnamed;

import android.location.LocationManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Detector of {@link EnvironmentChecker}'s location check.
 */
public final class LocationCheckTarget extends EventBuffer {
    /** Packages of location-faking apps; their names are hidden strings, none listed. */
    public static final Set<String> flaggedPackages = new CopyOnWriteArraySet<>();
    public final LocationManager locationManager;
    public final SpeedTracker speedTracker;

    public LocationCheckTarget(LocationManager locationManager, SpeedTracker speedTracker) {
        this.locationManager = locationManager;
        this.speedTracker = speedTracker;
    }
}
