/*
 * Robolectric tests that run EnvironmentChecker with one detector and a kind number per case. They
 * read first() of the CheckResult as true when the environment passed and false when it was
 * flagged, then check the detector's pending events or the flags stored in PrefStore. The last
 * test drives kind 0 with a MemberTable built over test enums. It expects a map from each AltName
 * alias to its constant's index, and a DuplicateNameException when two constants share an alias.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts runCheck's result to CheckResult; kind 0 returns a Map, so the last test calls
     * runCheck directly.
     */
    private static CheckResult run(Object target, int kind, Object context) {
        return (CheckResult) new EnvironmentChecker(target, kind, context).runCheck();
    }

    @Test
    public void proxyMatchingAnExpectedOneIsFlagged() {
        PrefStore prefs = new PrefStore(app, 27);
        // The host carries a port that the expected entry lacks, yet the test expects a flag.
        ProxyCheckTarget detector = new ProxyCheckTarget(
                new CheckConfig("proxy.local:8080", new String[]{"proxy.local"}, null, null), prefs);
        CheckResult result = run(detector, 5, app);
        // A flagged proxy gives false, sets the PROXY flag and leaves its one event pending rather
        // than moved into events.
        assertFalse(result.first());
        assertTrue(prefs.preferences.getBoolean(ConfigKey.PROXY.name(), false));
        assertEquals(1, detector.pendingEvents.size());
        assertEquals(List.of(), detector.events);
    }

    @Test
    public void mockLocationIsFlaggedAndPlainOneIsNot() {
        // The location permission and provider names are hidden strings, so they are empty here.
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(app).grantPermissions("");
        Location location = new Location("");
        shadowOf(manager).setLastKnownLocation("", location);
        // A SpeedTracker on a null manager finds no location, so its lastFix starts as null.
        LocationCheckTarget plain = new LocationCheckTarget(manager, new SpeedTracker(null));
        // For kind 6 the app is the second argument and the detector the third, the reverse of the
        // other kinds.
        assertTrue(run(app, 6, plain).first());
        location.setMock(true);
        // A new detector is built after setMock, so this run sees the location marked as mock.
        LocationCheckTarget mocked = new LocationCheckTarget(manager, new SpeedTracker(null));
        assertFalse(run(app, 6, mocked).first());
        assertEquals(1, mocked.pendingEvents.size());
    }

    @Test
    public void activeVpnIsFlagged() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Adds the VPN transport to the active network's capabilities, which the check is expected
        // to flag.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        // The service name is a hidden string: the context answers it, empty, with the connectivity manager.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return name.isEmpty() ? manager : super.getSystemService(name);
            }
        };
        NetworkCheckTarget detector = new NetworkCheckTarget();
        assertFalse(run(detector, 9, context).first());
        assertEquals(1, detector.pendingEvents.size());
    }

    @Test
    public void debuggableAppIsFlagged() {
        DebugCheckTarget plain = new DebugCheckTarget();
        assertTrue(run(plain, 2, app).first());
        // This changes the app's shared ApplicationInfo for the rest of the test, so the plain run
        // has to come first.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        DebugCheckTarget debuggable = new DebugCheckTarget();
        assertFalse(run(debuggable, 2, app).first());
        assertEquals(1, debuggable.pendingEvents.size());
    }

    @Test
    public void clockDriftIsFlagged() {
        ClockCheckTarget steady = new ClockCheckTarget(null);
        assertTrue(run(steady, 7, app).first());
        ClockCheckTarget drifted = new ClockCheckTarget(null);
        // Moving the recorded wall time back by 5 × 60,000 = 300,000 ms, five minutes, is enough
        // for the check to report drift.
        drifted.lastWallTime -= 5 * 60_000L;
        assertFalse(run(drifted, 7, app).first());
    }

    @Test
    public void appDirectoryMarkerIsFlagged() {
        // Using the files directory's own name as a marker makes the app's directory match.
        AppDirectoryCheckTarget.pathMarkers.add(app.getFilesDir().getName());
        try {
            assertFalse(run(new AppDirectoryCheckTarget(), 1, app).first());
        } finally {
            // pathMarkers is static, so it is cleared in finally to keep the marker out of the
            // plain run below and out of other tests.
            AppDirectoryCheckTarget.pathMarkers.clear();
        }
        AppDirectoryCheckTarget plain = new AppDirectoryCheckTarget();
        assertTrue(run(plain, 1, app).first());
        // A passing run records no events.
        assertEquals(List.of(), plain.events);
    }

    /**
     * RED's two aliases map to 0 and BLUE's one to 2; GREEN has none, so it is absent from the
     * map.
     */
    enum Color {
        @AltName(names = {"crimson", "scarlet"}) RED,
        GREEN,
        @AltName(names = {"navy"}) BLUE
    }

    /**
     * Both constants claim the same alias, so the run must fail on TWO, the second one to claim
     * it.
     */
    enum Clash {
        @AltName(names = {"same"}) ONE,
        @AltName(names = {"same"}) TWO
    }

    /**
     * Adapts an enum class to MemberTable: count, names and annotations come from its constants in
     * declaration order, and getKind reports ENUM.
     */
    private static MemberTable tableOf(Class<? extends Enum<?>> type) {
        List<? extends Enum<?>> values = Arrays.asList(type.getEnumConstants());
        return new MemberTable() {
            public int getElementCount() {
                return values.size();
            }

            public Iterable getElementAnnotations(int index) {
                try {
                    // The annotations sit on the constant's field, which is looked up by name; a
                    // real constant always has one, so a miss is an AssertionError.
                    return Arrays.asList(type.getField(values.get(index).name()).getAnnotations());
                } catch (NoSuchFieldException e) {
                    throw new AssertionError(e);
                }
            }

            public Object getKind() {
                return ElementKind.ENUM;
            }

            public String getElementName(int index) {
                return values.get(index).name();
            }
        };
    }

    @Test
    public void alternativeNamesAreMappedAndARepeatThrows() {
        // Kind 0 takes a null context.
        Map names = (Map) new EnvironmentChecker(tableOf(Color.class), 0, null).runCheck();
        assertEquals(Map.of("crimson", 0, "scarlet", 0, "navy", 2), names);
        DuplicateNameException error = assertThrows(DuplicateNameException.class,
                () -> new EnvironmentChecker(tableOf(Clash.class), 0, null).runCheck());
        assertTrue(error.getMessage().contains("enum value TWO is already one of the names for enum value ONE"));
    }
}
