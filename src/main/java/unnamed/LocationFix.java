package unnamed;

import android.location.Location;

/**
 * A location and the wall-clock time when it was taken.
 */
public final class LocationFix {
    public final Location location;
    public final long time;

    public LocationFix(Location location, long time) {
        this.location = location;
        this.time = time;
    }
}
