package unnamed;

import android.location.Location;
import android.location.LocationManager;

/**
 * Keeps the last location fix so that the location check can tell the speed since then.
 */
public final class SpeedTracker {
    public final LocationManager locationManager;
    public LocationFix lastFix;

    public SpeedTracker(LocationManager locationManager) {
        this.locationManager = locationManager;
        Location location = currentLocation();
        lastFix = location != null ? new LocationFix(location, System.currentTimeMillis()) : null;
    }

    public boolean isEnabled() {
        return locationManager != null && locationManager.isLocationEnabled();
    }

    /** The newest location that any provider has, or null without one or without the permission. */
    public Location currentLocation() {
        if (locationManager == null) {
            return null;
        }
        try {
            return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
