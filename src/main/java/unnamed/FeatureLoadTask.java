/*
 * Builds each detector and check for a session and records each one on the shared session state
 * under a display name, in the order written.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;

/**
 * Creates the session's detectors and checks, runs each, and keeps its result and events on the
 * {@link SessionState}. The app's known packages and signatures come from the {@link SessionRequest}; the
 * expected proxies are none here: no part of this library hands them in.
 */
public final class FeatureLoadTask implements Runnable {
    public final SessionRequest request;
    public final Context context;
    public final SettingsData data;

    public FeatureLoadTask(SessionRequest request, Context context, SettingsData data, Object continuation) {
        this.request = request;
        this.context = context;
        this.data = data;
    }

    @Override
    public void run() {
        // Reads the process-wide state; if it is null, the first record call fails.
        SessionState state = SessionState.instance;
        PrefStore prefs = data.store;
        // Empty list of expected proxies, so the proxy check has nothing to match against.
        String[] none = new String[0];
        // The integer is the check kind given to EnvironmentChecker, and the name is the label
        // under which its result is stored.
        environment(state, "app directory", 1, new AppDirectoryCheckTarget());
        environment(state, "debugging", 2, new DebugCheckTarget());
        environment(state, "instrumentation", 3, new InstrumentationCheckTarget());
        environment(state, "developer settings", 4, new DeveloperSettingsCheckTarget());
        // The host comes from the http.proxyHost system property, which is null when no proxy is
        // set.
        CheckConfig proxy = new CheckConfig(System.getProperty("http.proxyHost"), none, null, null);
        environment(state, "proxy", 5, new ProxyCheckTarget(proxy, prefs));
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        LocationCheckTarget location = new LocationCheckTarget(locationManager, new SpeedTracker(locationManager));
        // Location uses the EnvironmentChecker constructor that takes the context first, so it
        // cannot go through the environment helper.
        state.record("location", new EnvironmentChecker(context, 6, location), location);
        // The clock check gets a time source built from the settings data.
        environment(state, "clock", 7, new ClockCheckTarget(new TimeSource(new TimeSourceState(data))));
        environment(state, "wifi", 8, new WifiCheckTarget());
        environment(state, "vpn", 9, new NetworkCheckTarget());
        environment(state, "adb and system properties", 10, new AdbCheckTarget());
        // The signature and integrity checks share one config that carries only the app's known
        // packages and signatures.
        CheckConfig app = new CheckConfig(null, null, request.knownPackages, request.knownSignatures);
        CheckReporter signature = new CheckReporter(app, prefs);
        // Kinds 0 and 1 select the two variants, and each variant has its own reporter so that
        // their events stay apart.
        state.record("signature", new SignatureCheckTask(signature, context, 0), signature);
        CheckReporter integrity = new CheckReporter(app, prefs);
        state.record("integrity clue", new SignatureCheckTask(integrity, context, 1), integrity);
        // Creates the exclusion and timestamp stores before the scanner is built; later calls keep
        // the stores made first.
        CacheHolder.init(context);
        ScanSettings scan = new ScanSettings(new ProfileHolder(null), true, context.getSystemService(AppOpsManager.class));
        // The scan settings are kept on the state as well as passed to the scanner.
        state.scan = scan;
        // Recorded with a null detector, so no event buffer is kept for this check.
        state.record("installed apps",
                new InstalledAppScanner(scan, context.getPackageManager(), new ArrayList<>(), context), null);
    }

    /**
     * Wraps the detector in an EnvironmentChecker of the given kind and records both of them under
     * the name.
     */
    private void environment(SessionState state, String name, int kind, EventBuffer detector) {
        state.record(name, new EnvironmentChecker(detector, kind, context), detector);
    }
}
