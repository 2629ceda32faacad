/*
 * Runs one of several device and environment checks, chosen by the kind given to the constructor,
 * and returns the outcome as a CheckResult. Kind 0 is the exception: it builds a map from
 * alternative names to element indexes. The target and context fields are cast to different types
 * in each branch, so the objects supplied must match the kind. Most checks record findings through
 * the target's addPendingEvent or addEvent, using labels produced by that target class's decode,
 * and report a finding by setting the first CheckResult flag to false. Two checks share a masked,
 * checksummed byte exchange with BNatives.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.security.BNatives;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The kind is fixed at construction, and runCheck can be called any number of times. State that
 * carries over between calls, such as the saved clock readings or the last location fix, lives in
 * the target object, not in this class.
 */
public final class EnvironmentChecker implements Check {

    /**
     * Selects the branch in runCheck. Values 0 to 9 have their own cases, and any other value runs
     * the default settings-and-property check.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch. For most kinds it is the event recorder, but for
     * kind 6 it holds the Context, and for kind 0 it holds the MemberTable.
     */
    public final Object target;
    /**
     * Usually the Android Context. Kind 6 swaps the roles and stores its LocationCheckTarget here,
     * and kind 0 stores a ProcessingContext.
     */
    public final Object context;

    /**
     * The first argument is stored as target. Callers building a kind 6 instance must therefore
     * pass the Context first and the LocationCheckTarget last.
     */
    public EnvironmentChecker(Object recorder, int kind, Object context) {
        this.kind = kind;
        this.target = recorder;
        this.context = context;
    }

    /**
     * Detection runs in up to three stages, and each later stage runs only when the earlier ones
     * found nothing. First the files directory path is checked against pathMarkers. Next the lines
     * of a file named by a decoded string are scanned for the same markers. Last, the package name
     * is sent through the native p exchange. A hit at any stage makes the first result flag false.
     */
    private final Object checkAppDirectory() {
        EventBuffer recorder = (AppDirectoryCheckTarget) this.target;
        Context context = (Context) this.context;
        Charset charset = StandardCharsets.UTF_8;
        byte[] unusedFirst = {};
        AppDirectoryCheckTarget.decode(unusedFirst, new byte[]{});
        new String(unusedFirst, charset).intern();
        byte[] unusedSecond = {};
        AppDirectoryCheckTarget.decode(unusedSecond, new byte[]{});
        new String(unusedSecond, charset).intern();
        String appDirectory = context.getFilesDir().getAbsolutePath();
        String appDirectoryLower = appDirectory.toLowerCase(Locale.ROOT);
        List detectPaths = AppDirectoryCheckTarget.pathMarkers;
        boolean pathDetected = false;
        // Stops at the first marker found anywhere in the path. The marker order in pathMarkers
        // therefore only affects speed, not the outcome.
        for (Object marker : detectPaths) {
            if (StringUtils.contains(appDirectoryLower, (String) marker)) {
                pathDetected = true;
                break;
            }
        }
        if (pathDetected) {
            byte[] labelBytes = {};
            AppDirectoryCheckTarget.decode(labelBytes, new byte[]{});
            // The detail recorded is the lowercased path, not the marker that matched it.
            recorder.addPendingEvent(new String(labelBytes, charset).intern(), appDirectoryLower);
        }
        boolean detected;
        if (!pathDetected) {
            boolean mapped;
            try {
                byte[] mapPathBytes = {};
                AppDirectoryCheckTarget.decode(mapPathBytes, new byte[]{});
                String mapFileName = new String(mapPathBytes, charset).intern();
                // If the file cannot be opened, the outer catch sets mapped to false. Control then
                // falls through to the native stage instead of failing the check.
                BufferedReader bufferedReader = new BufferedReader(new FileReader(mapFileName));
                String matchedMarker = null;
                try {
                    Iterator lines = new LineIterable(new LineReaderWrapper(2, bufferedReader)).iterator();
                    // First marker that occurs in any line of the file.
                    while (lines.hasNext()) {
                        String line = (String) lines.next();
                        String hit = null;
                        for (Object marker : detectPaths) {
                            if (StringUtils.contains(line, (String) marker)) {
                                hit = (String) marker;
                                break;
                            }
                        }
                        // Markers are tried in list order within each line. The first line that
                        // contains any marker ends the scan.
                        if (hit != null) {
                            matchedMarker = hit;
                            break;
                        }
                    }
                    if (matchedMarker != null) {
                        byte[] labelBytes = {};
                        AppDirectoryCheckTarget.decode(labelBytes, new byte[]{});
                        // The detail is the marker's position in pathMarkers. For example, a hit
                        // on the third marker records "2"; if a marker appears twice in the list,
                        // indexOf reports its first position.
                        recorder.addPendingEvent(new String(labelBytes, charset).intern(),
                                String.valueOf(detectPaths.indexOf(matchedMarker)));
                    }
                } catch (Throwable t) {
                    // The reader is closed before the throwable is rethrown. Any Exception then
                    // reaches the outer catch, so a read error counts the same as finding no
                    // marker.
                    ThrowableUtils.closeFinally(bufferedReader, t);
                    throw t;
                }
                mapped = matchedMarker != null;
                bufferedReader.close();
            } catch (Exception e) {
                byte[] errorBytes = {};
                AppDirectoryCheckTarget.decode(errorBytes, new byte[]{});
                new String(errorBytes, charset).intern();
                mapped = false;
            }
            // The native query runs only when both the path test and the file scan came up empty.
            if (!mapped) {
                String packageName = context.getPackageName();
                byte[] zeroMarker = recorder.zeroMarker;
                NumberSource random = NumberSources.shared;
                // The seed and the mask are two separate draws from the shared NumberSource, each
                // narrowed to a byte. The seed starts the checksum, and the mask is XORed over
                // every byte sent and received.
                byte seed = ArrayUtils.asByte(random.next());
                byte mask = ArrayUtils.asByte(random.next());
                BNatives natives = BNatives.a;
                // Masked request: payload plus an XOR checksum seeded with a random byte.
                byte[] packageBytes = FileUtils.toBytes(packageName);
                // Worked example: with seed 0x05 and package bytes 0x61 0x62, the checksum goes
                // 0x05^0x61 = 0x64, then ^0x62 = 0x06. The request becomes 0x61 0x62 0x06; with
                // mask 0x10 it is sent as 0x71 0x72 0x16.
                byte checksum = seed;
                for (int index = 0; index < packageBytes.length; index++) {
                    checksum ^= packageBytes[index];
                }
                byte[] request = ArrayUtils.appendByte(packageBytes, checksum);
                ArrayList<Byte> maskedRequest = new ArrayList<>(request.length);
                for (byte value : request) {
                    maskedRequest.add((byte) (value ^ mask));
                }
                // The seed and mask are passed along with the masked bytes. The reply is expected
                // in the same format: masked payload followed by a checksum seeded with the same
                // seed.
                byte[] response = natives.p(ByteCollectionUtils.toBytes(maskedRequest), seed, mask);
                byte[] resultLabelBytes = {};
                AppDirectoryCheckTarget.decode(resultLabelBytes, new byte[]{});
                String resultLabel = new String(resultLabelBytes, charset).intern();
                byte[] answer;
                if (response == null) {
                    byte[] reasonBytes = {};
                    AppDirectoryCheckTarget.decode(reasonBytes, new byte[]{});
                    recorder.addEvent(resultLabel, new String(reasonBytes, charset).intern());
                    answer = null;
                } else {
                    // Every reply byte is XORed with the same mask to undo the masking. The last
                    // unmasked byte is taken as the checksum, and the rest becomes the answer.
                    ArrayList<Byte> unmasked = new ArrayList<>(response.length);
                    for (byte value : response) {
                        unmasked.add((byte) (value ^ mask));
                    }
                    answer = ByteCollectionUtils.toBytes(ByteCollectionUtils.withoutLast(unmasked));
                    byte receivedChecksum = ByteCollectionUtils.last(unmasked);
                    // A one-byte reply leaves an empty answer, so the seed itself must equal the
                    // received checksum. Longer replies fold each answer byte into the seed,
                    // exactly as the request checksum was built.
                    if (response.length != 1) {
                        for (int index = 0; index < answer.length; index++) {
                            seed ^= answer[index];
                        }
                    }
                    // Any check that fails sets answer to null, so only a verified answer that
                    // matches none of the marker arrays goes on to be interpreted.
                    if (receivedChecksum != seed) {
                        byte[] reasonBytes = {};
                        AppDirectoryCheckTarget.decode(reasonBytes, new byte[]{});
                        recorder.addEvent(resultLabel, new String(reasonBytes, charset).intern());
                        answer = null;
                    } else if (Arrays.equals(answer, recorder.oneMarker)) {
                        byte[] reasonBytes = {};
                        AppDirectoryCheckTarget.decode(reasonBytes, new byte[]{});
                        recorder.addEvent(resultLabel, new String(reasonBytes, charset).intern());
                        answer = null;
                    } else if (Arrays.equals(answer, recorder.fillMarker)) {
                        byte[] reasonBytes = {};
                        AppDirectoryCheckTarget.decode(reasonBytes, new byte[]{});
                        recorder.addEvent(resultLabel, new String(reasonBytes, charset).intern());
                        answer = null;
                    } else if (Arrays.equals(answer, zeroMarker)) {
                        answer = null;
                    }
                }
                Boolean flag = null;
                if (answer != null) {
                    // A usable answer is exactly one byte holding 0 or 1. Any other shape records
                    // an event under resultLabel.
                    if (!(answer.length == 1 && (answer[0] == 0 || answer[0] == 1))) {
                        byte[] reasonBytes = {};
                        AppDirectoryCheckTarget.decode(reasonBytes, new byte[]{});
                        recorder.addEvent(resultLabel, new String(reasonBytes, charset).intern());
                    }
                    // Only an answer byte of 1 sets the flag. A byte of 0 yields false, and a null
                    // answer leaves the flag null.
                    flag = answer[0] == 1;
                }
                // A null flag is treated as false. A failed or inconclusive native exchange
                // therefore never counts as a detection.
                if (flag != null ? flag.booleanValue() : false) {
                    byte[] reasonBytes = {};
                    AppDirectoryCheckTarget.decode(reasonBytes, new byte[]{});
                    String reason = new String(reasonBytes, charset).intern();
                    byte[] detailBytes = {};
                    AppDirectoryCheckTarget.decode(detailBytes, new byte[]{});
                    recorder.addPendingEvent(reason, new String(detailBytes, charset).intern());
                    detected = true;
                } else {
                    detected = false;
                }
            } else {
                detected = true;
            }
        } else {
            detected = true;
        }
        // The second and third flags are always true here. Only the first flag reflects the
        // outcome, and it is false when any stage detected something.
        return new CheckResult(!detected, true, true);
    }

    /**
     * Combines two independent probes, and either one failing by exception counts as not detected.
     * The first calls a PackageManager method found by reflection and looks for an instrumentation
     * entry with a particular package name. The second connects to a decoded host on port 6790,
     * sends a key, and looks for a decoded value in the reply.
     */
    private final Object checkRemoteProbe() {
        EventBuffer recorder = (InstrumentationCheckTarget) this.target;
        Context context = (Context) this.context;
        Charset charset = StandardCharsets.UTF_8;
        byte[] unusedFirst = {};
        InstrumentationCheckTarget.decode(unusedFirst, new byte[]{});
        new String(unusedFirst, charset).intern();
        byte[] unusedSecond = {};
        InstrumentationCheckTarget.decode(unusedSecond, new byte[]{});
        new String(unusedSecond, charset).intern();
        boolean responseContains = false;
        String response = null;
        boolean instrumented;
        try {
            byte[] queryNameBytes = {};
            InstrumentationCheckTarget.decode(queryNameBytes, new byte[]{});
            String queryName = new String(queryNameBytes, charset).intern();
            // The method is looked up with a (String, int) signature and called with null and 0.
            // If the decoded name has no such overload, getMethod throws and the catch clears
            // instrumented.
            Object[] queryArgs = new Object[]{null, 0};
            Class[] queryTypes = new Class[]{String.class, int.class};
            Method queryMethod = PackageManager.class.getMethod(queryName, queryTypes);
            Object list = queryMethod.invoke(context.getPackageManager(), queryArgs);
            List instrumentations = null;
            // A result that is not a List is treated as having no entries.
            if (list instanceof List) instrumentations = (List) list;
            instrumented = false;
            if (instrumentations != null && !instrumentations.isEmpty()) {
                for (Object item : instrumentations) {
                    String localPkg = null;
                    // Entries that are not InstrumentationInfo are compared with a null package
                    // name, so they can only match if the decoded name compares equal to null
                    // under Checks.equal.
                    if (item instanceof InstrumentationInfo) {
                        InstrumentationInfo infoItem = (InstrumentationInfo) item;
                        localPkg = infoItem.packageName;
                    }
                    byte[] safeNameBytes = {};
                    InstrumentationCheckTarget.decode(safeNameBytes, new byte[]{});
                    if (Checks.equal(localPkg, new String(safeNameBytes, charset).intern())) {
                        instrumented = true;
                        break;
                    }
                }
            }
            if (instrumented) {
                byte[] entryBytes = {};
                InstrumentationCheckTarget.decode(entryBytes, new byte[]{});
                String entry = new String(entryBytes, charset).intern();
                byte[] labelBytes = {};
                InstrumentationCheckTarget.decode(labelBytes, new byte[]{});
                recorder.addPendingEvent(entry, new String(labelBytes, charset).intern());
            }
        } catch (Throwable throwable) {
            // Catches Throwable, so reflection errors, security errors and failures inside
            // addPendingEvent all leave instrumented false.
            instrumented = false;
        }
        try {
            Socket socket = new Socket();
            boolean found;
            try {
                // Connecting is capped at 500 ms by the connect timeout. Each blocking read on the
                // stream is capped at 500 ms by the socket timeout.
                socket.setSoTimeout(500);
                byte[] probeServerBytes = {};
                InstrumentationCheckTarget.decode(probeServerBytes, new byte[]{});
                String probeServer = new String(probeServerBytes, charset).intern();
                socket.connect(new InetSocketAddress(probeServer, 6790), 500);
                byte[] probeKeyBytes = {};
                InstrumentationCheckTarget.decode(probeKeyBytes, new byte[]{});
                String probeKey = new String(probeKeyBytes, charset).intern();
                OutputStream out = socket.getOutputStream();
                // The key is sent encoded with Encodings.DEFAULT and flushed before any read, so
                // the remote side sees the whole key before replying.
                byte[] keyBytes = probeKey.getBytes(Encodings.DEFAULT);
                out.write(keyBytes);
                out.flush();
                InputStream in = socket.getInputStream();
                if (in != null) {
                    response = InstrumentationCheckTarget.readAll(in);
                }
                if (response != null) {
                    byte[] checkValueBytes = {};
                    InstrumentationCheckTarget.decode(checkValueBytes, new byte[]{});
                    // Detection requires the decoded check value to appear somewhere in the reply.
                    // A null reply counts as not found.
                    found = StringUtils.contains(response, new String(checkValueBytes, charset).intern());
                } else {
                    found = false;
                }
                if (found) {
                    byte[] reasonBytes = {};
                    InstrumentationCheckTarget.decode(reasonBytes, new byte[]{});
                    String reason = new String(reasonBytes, charset).intern();
                    byte[] detailBytes = {};
                    InstrumentationCheckTarget.decode(detailBytes, new byte[]{});
                    recorder.addPendingEvent(reason, new String(detailBytes, charset).intern());
                }
            } catch (Throwable t) {
                // The socket is closed before the throwable is rethrown. The outer catch then
                // swallows any Exception, so an unreachable host or a timeout leaves
                // responseContains false.
                ThrowableUtils.closeFinally(socket, t);
                throw t;
            }
            socket.close();
            responseContains = found;
        } catch (Exception e) {
        }
        // Non-short-circuit OR. Both probes have already run by this point, so the result is true
        // if either one found something.
        boolean combined = instrumented | responseContains;
        return new CheckResult(!combined, true, true);
    }

    /**
     * Reads a decoded Settings.Global key with a default of 0. Only a stored value of exactly 1
     * counts as enabled; a missing key or a value such as 2 does not.
     */
    private final Object checkDeveloperSettings() {
        EventBuffer recorder = (DeveloperSettingsCheckTarget) this.target;
        Context context = (Context) this.context;
        Charset charset = StandardCharsets.UTF_8;
        boolean eligible = false;
        try {
            ContentResolver resolver = context.getContentResolver();
            byte[] keyBytes = {};
            DeveloperSettingsCheckTarget.decode(keyBytes, new byte[]{});
            boolean enabled = Settings.Global.getInt(resolver, new String(keyBytes, charset).intern(), 0) == 1;
            if (enabled) {
                byte[] reasonBytes = {};
                DeveloperSettingsCheckTarget.decode(reasonBytes, new byte[]{});
                String reason = new String(reasonBytes, charset).intern();
                byte[] detailBytes = {};
                DeveloperSettingsCheckTarget.decode(detailBytes, new byte[]{});
                recorder.addPendingEvent(reason, new String(detailBytes, charset).intern());
            }
            eligible = enabled;
        } catch (Exception e) {
        }
        return new CheckResult(!eligible, true, true);
    }

    /**
     * Judges the configured proxy host in two steps. First it matches the host against two decoded
     * patterns and against every string in config.second. Then it sends the expected-proxy list
     * through the native i exchange and records any message that comes back. The outcome is also
     * stored under ConfigKey.PROXY in the recorder's flags.
     */
    private final Object checkProxySettings() {
        ProxyCheckTarget recorder = (ProxyCheckTarget) this.target;
        Context context = (Context) this.context;
        Charset charset = StandardCharsets.UTF_8;
        byte[] unusedFirst = {};
        ProxyCheckTarget.decode(unusedFirst, new byte[]{});
        new String(unusedFirst, charset).intern();
        byte[] unusedSecond = {};
        ProxyCheckTarget.decode(unusedSecond, new byte[]{});
        new String(unusedSecond, charset).intern();
        CheckConfig conf = recorder.config;
        String host = conf.first;
        String[] expectedProxies = conf.second;
        // When the config supplies no host, a decoded default host is matched instead.
        if (host == null) {
            byte[] hostBytes = {};
            ProxyCheckTarget.decode(hostBytes, new byte[]{});
            host = new String(hostBytes, charset).intern();
        }
        byte[] portHttpBytes = {};
        ProxyCheckTarget.decode(portHttpBytes, new byte[]{});
        String portHttp = new String(portHttpBytes, charset).intern();
        // Each pattern test calls FileUtils.matches with false as its third argument, the same
        // call used for the expected proxies below.
        boolean hasPortHttp = FileUtils.matches(host, portHttp, false);
        byte[] portHttpsBytes = {};
        ProxyCheckTarget.decode(portHttpsBytes, new byte[]{});
        boolean hasPortHttps = FileUtils.matches(host, new String(portHttpsBytes, charset).intern(), false);
        boolean anyExpected = false;
        int index = 0;
        // config.second must be non-null, because its length is read directly. An empty array
        // skips the loop and leaves anyExpected false.
        int length = expectedProxies.length;
        while (true) {
            if (index >= length) break;
            String expected = expectedProxies[index++];
            if (FileUtils.matches(host, expected, false)) {
                anyExpected = true;
                break;
            }
        }
        boolean proxyDetected = hasPortHttps || hasPortHttp || anyExpected;
        if (proxyDetected) {
            byte[] eventNameBytes = {};
            ProxyCheckTarget.decode(eventNameBytes, new byte[]{});
            recorder.addPendingEvent(new String(eventNameBytes, charset).intern(), host);
        }
        // The flag is stored before the native exchange, so it reflects the host match even if the
        // exchange later fails.
        recorder.flags.put(ConfigKey.PROXY, proxyDetected);
        NumberSource random = NumberSources.shared;
        byte seed = ArrayUtils.asByte(random.next());
        byte mask = ArrayUtils.asByte(random.next());
        BNatives natives = BNatives.a;
        byte[] unusedThird = {};
        ProxyCheckTarget.decode(unusedThird, new byte[]{});
        new String(unusedThird, charset).intern();
        StringBuilder arrayBuilder = new StringBuilder();
        // Each entry is followed by a comma, so {"a","b"} becomes "a,b,". An empty array gives "",
        // and the request is then only the checksum byte, which equals the seed.
        for (String str : expectedProxies) {
            arrayBuilder.append(str);
            arrayBuilder.append(',');
        }
        String expectedStr = arrayBuilder.toString();
        // Masked request: payload plus an XOR checksum seeded with a random byte.
        byte[] bytes = FileUtils.toBytes(expectedStr);
        byte checksum = seed;
        for (int pos = 0; pos < bytes.length; pos++) {
            checksum ^= bytes[pos];
        }
        byte[] dataWithChecksum = ArrayUtils.appendByte(bytes, checksum);
        ArrayList<Byte> maskedRequest = new ArrayList<>(dataWithChecksum.length);
        for (byte val : dataWithChecksum) {
            maskedRequest.add((byte) (val ^ mask));
        }
        // Unlike p, the i call also receives the Context. The reply is unmasked and verified below
        // with the same steps as in checkAppDirectory.
        byte[] nativeResult = natives.i(context, ByteCollectionUtils.toBytes(maskedRequest), seed, mask);
        byte[] resultLabelBytes = {};
        ProxyCheckTarget.decode(resultLabelBytes, new byte[]{});
        String resultLabel = new String(resultLabelBytes, charset).intern();
        String message = null;
        byte[] serialData;
        if (nativeResult == null) {
            byte[] reasonBytes = {};
            ProxyCheckTarget.decode(reasonBytes, new byte[]{});
            recorder.addEvent(resultLabel, new String(reasonBytes, charset).intern());
            serialData = null;
        } else {
            ArrayList<Byte> unmasked = new ArrayList<>(nativeResult.length);
            for (byte value : nativeResult) {
                unmasked.add((byte) (value ^ mask));
            }
            serialData = ByteCollectionUtils.toBytes(ByteCollectionUtils.withoutLast(unmasked));
            byte lastByte = ByteCollectionUtils.last(unmasked);
            // A one-byte reply leaves serialData empty, so the received checksum must equal the
            // unchanged seed.
            if (nativeResult.length != 1) {
                for (int pos = 0; pos < serialData.length; pos++) {
                    seed ^= serialData[pos];
                }
            }
            if (lastByte != seed) {
                byte[] reasonBytes = {};
                ProxyCheckTarget.decode(reasonBytes, new byte[]{});
                recorder.addEvent(resultLabel, new String(reasonBytes, charset).intern());
                serialData = null;
            } else if (Arrays.equals(serialData, recorder.oneMarker)) {
                byte[] reasonBytes = {};
                ProxyCheckTarget.decode(reasonBytes, new byte[]{});
                recorder.addEvent(resultLabel, new String(reasonBytes, charset).intern());
                serialData = null;
            } else if (Arrays.equals(serialData, recorder.fillMarker)) {
                byte[] reasonBytes = {};
                ProxyCheckTarget.decode(reasonBytes, new byte[]{});
                recorder.addEvent(resultLabel, new String(reasonBytes, charset).intern());
                serialData = null;
            } else if (Arrays.equals(serialData, recorder.zeroMarker)) {
                serialData = null;
            }
        }
        if (serialData != null) {
            // Only a verified reply that matches none of the marker arrays becomes a message,
            // decoded with Encodings.DEFAULT.
            message = new String(serialData, Encodings.DEFAULT);
        }
        boolean missing = false;
        if (message != null) {
            byte[] msgIdBytes = {};
            ProxyCheckTarget.decode(msgIdBytes, new byte[]{});
            recorder.addPendingEvent(new String(msgIdBytes, charset).intern(), message);
        } else {
            missing = true;
        }
        // The second flag is true whenever no message was obtained. This includes a checksum
        // mismatch and a zeroMarker reply.
        return new CheckResult(!proxyDetected, missing, true);
    }

    /**
     * Gathers four location signals: the last known location coming from a mock provider, an
     * installed package listed in flaggedPackages, an app that requests a decoded permission and
     * is allowed a decoded app-op, and an implausible speed since the previous fix. The first
     * three make the first result flag false; the speed test makes the third flag false.
     */
    private final Object checkLocationAndPackages() {
        Context ctx = (Context) this.target;
        LocationCheckTarget detection = (LocationCheckTarget) this.context;
        Collection packageInfos = EmptyList.INSTANCE;
        Charset charset = StandardCharsets.UTF_8;
        byte[] unusedFirst = {};
        LocationCheckTarget.decode(unusedFirst, new byte[]{});
        new String(unusedFirst, charset).intern();
        byte[] unusedSecond = {};
        LocationCheckTarget.decode(unusedSecond, new byte[]{});
        new String(unusedSecond, charset).intern();
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                // GET_PERMISSIONS fills requestedPermissions on each PackageInfo. The permission
                // scan further down depends on that field being filled.
                Iterable list = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
                if (list != null) {
                    ArrayList targetList = new ArrayList<>();
                    for (Object o : list) {
                        // Packages without an ApplicationInfo are dropped, as are unmodified
                        // system apps. The rest go into targetList.
                        ApplicationInfo appInfo = ((PackageInfo) o).applicationInfo;
                        if (appInfo != null) {
                            byte[] placeholderBytes = {};
                            PermissionUtils.decode(placeholderBytes, new byte[]{});
                            new String(placeholderBytes, charset).intern();
                            int flags = appInfo.flags;
                            // Skip preinstalled system apps that were never updated.
                            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0
                                    && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                                continue;
                            }
                            targetList.add(o);
                        }
                    }
                    // If listing packages throws, packageInfos stays EmptyList.INSTANCE. All later
                    // package loops then do nothing.
                    packageInfos = targetList;
                }
            }
        } catch (Exception e) {
        }
        boolean fromMockProvider = false;
        byte[] fineLocBytes = {};
        LocationCheckTarget.decode(fineLocBytes, new byte[]{});
        // The last known location is read only when the decoded permission is held, and only from
        // a decoded provider name. A missing LocationManager or a null location leaves
        // fromMockProvider false.
        if (PermissionUtils.hasPermission(ctx, new String(fineLocBytes, charset).intern())) {
            LocationManager locationManager = detection.locationManager;
            if (locationManager != null) {
                byte[] providerBytes = {};
                LocationCheckTarget.decode(providerBytes, new byte[]{});
                Location location = locationManager.getLastKnownLocation(new String(providerBytes, charset).intern());
                if (location != null) {
                    // isFromMockProvider was deprecated in API 31 in favour of isMock, so the call
                    // is chosen by SDK level.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                        fromMockProvider = location.isFromMockProvider();
                    else fromMockProvider = location.isMock();
                    if (fromMockProvider) {
                        byte[] reasonBytes = {};
                        LocationCheckTarget.decode(reasonBytes, new byte[]{});
                        String reason = new String(reasonBytes, charset).intern();
                        byte[] detailBytes = {};
                        LocationCheckTarget.decode(detailBytes, new byte[]{});
                        detection.addPendingEvent(reason, new String(detailBytes, charset).intern());
                    }
                }
            }
        }
        boolean hasProblem = false;
        for (Object o : packageInfos) {
            PackageInfo pi = (PackageInfo) o;
            // Package names are compared exactly against the flaggedPackages collection. The first
            // match ends the scan.
            if (LocationCheckTarget.flaggedPackages.contains(pi.packageName)) {
                hasProblem = true;
                break;
            }
        }
        if (hasProblem) {
            byte[] reasonBytes = {};
            LocationCheckTarget.decode(reasonBytes, new byte[]{});
            String reason = new String(reasonBytes, charset).intern();
            byte[] detailBytes = {};
            LocationCheckTarget.decode(detailBytes, new byte[]{});
            detection.addPendingEvent(reason, new String(detailBytes, charset).intern());
        }
        // Non-short-circuit OR of the mock-location and flagged-package results.
        boolean detected = fromMockProvider | hasProblem;
        ArrayList permsArray = new ArrayList<>();
        // Keeps only the packages whose requested permissions include the decoded permission
        // string.
        for (Object o : packageInfos) {
            String[] reqPerms = ((PackageInfo) o).requestedPermissions;
            if (reqPerms != null) {
                byte[] permissionBytes = {};
                LocationCheckTarget.decode(permissionBytes, new byte[]{});
                if (ArrayUtils.contains(reqPerms, new String(permissionBytes, charset).intern())) permsArray.add(o);
            }
        }
        boolean mockAppAllowed = false;
        for (Object o : permsArray) {
            ApplicationInfo ai = ((PackageInfo) o).applicationInfo;
            if (ai != null) {
                byte[] unusedOpBytes = {};
                PermissionUtils.decode(unusedOpBytes, new byte[]{});
                new String(unusedOpBytes, charset).intern();
                byte[] unusedMethodBytes = {};
                PermissionUtils.decode(unusedMethodBytes, new byte[]{});
                new String(unusedMethodBytes, charset).intern();
                try {
                    byte[] serviceBytes = {};
                    PermissionUtils.decode(serviceBytes, new byte[]{});
                    // The service is looked up by a decoded name. If it is not an AppOpsManager,
                    // that package is skipped with continue.
                    Object candidate = ctx.getSystemService(new String(serviceBytes, charset).intern());
                    AppOpsManager aomgr = null;
                    if (candidate instanceof AppOpsManager)
                        aomgr = (AppOpsManager) candidate;
                    if (aomgr == null) continue;
                    byte[] opBytes = {};
                    PermissionUtils.decode(opBytes, new byte[]{});
                    // checkOpNoThrow reports the op's mode for the package's own uid without
                    // throwing on a denial. Only MODE_ALLOWED counts; modes such as MODE_DEFAULT
                    // or MODE_IGNORED do not.
                    int mode = aomgr.checkOpNoThrow(
                            new String(opBytes, charset).intern(),
                            ai.uid,
                            ai.packageName
                    );
                    // The first package allowed the op ends the scan. An exception for one package
                    // is swallowed, and the loop moves on to the next.
                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        mockAppAllowed = true;
                        break;
                    }
                } catch (Throwable t) {
                }
            }
        }
        if (mockAppAllowed) {
            byte[] reasonBytes = {};
            LocationCheckTarget.decode(reasonBytes, new byte[]{});
            String reason = new String(reasonBytes, charset).intern();
            byte[] detailBytes = {};
            LocationCheckTarget.decode(detailBytes, new byte[]{});
            detection.addPendingEvent(reason, new String(detailBytes, charset).intern());
        }
        boolean anyLocationIssue = mockAppAllowed | detected;
        SpeedTracker tracker = detection.speedTracker;
        boolean implausibleSpeed;
        // No speed is computed until the tracker holds a previous fix. The first call after setup
        // therefore can never fail the speed test.
        if (tracker.lastFix != null) {
            // Speed in km/h between the previous fix and the current location.
            double kmh = 0.0;
            if (tracker.isEnabled()) {
                LocationFix previous = tracker.lastFix;
                if (previous != null) {
                    Location location = tracker.currentLocation();
                    if (location != null) {
                        long now = System.currentTimeMillis();
                        float distance = previous.location.distanceTo(location);
                        double seconds = (now - previous.time) / 1000.0;
                        // The stored fix is replaced before the speed is judged. The next call
                        // measures from this location and time, even when this call raises an
                        // event.
                        tracker.lastFix = new LocationFix(location, now);
                        // If zero or negative time has passed, for example when the wall clock
                        // moved backwards, kmh stays 0 and no speed is reported.
                        if (!(seconds <= 0.0)) {
                            // Metres per second times 3.6 gives km/h. For example, 5000 m in 10 s
                            // is 500 m/s, which is 1800 km/h, above the 1000 limit.
                            kmh = distance / seconds * 3.6;
                        }
                    }
                }
            }
            implausibleSpeed = kmh > 1000.0;
            if (implausibleSpeed) {
                byte[] reasonBytes = {};
                LocationCheckTarget.decode(reasonBytes, new byte[]{});
                String reason = new String(reasonBytes, charset).intern();
                byte[] detailBytes = {};
                LocationCheckTarget.decode(detailBytes, new byte[]{});
                // The speed finding uses addEvent, while every other finding in this method uses
                // addPendingEvent.
                detection.addEvent(reason, new String(detailBytes, charset).intern());
            }
        } else {
            implausibleSpeed = false;
        }
        // The location issues set the first flag and the speed test sets the third. The second
        // flag is always true.
        return new CheckResult(!anyLocationIssue, true, !implausibleSpeed);
    }

    /**
     * Flags three kinds of clock trouble. The first is drift between the wall clock and
     * elapsedRealtime since the readings saved on the target. The second is a build, install or
     * update time later than the reference wall time. The third, when a TimeSource is present, is
     * a gap of more than a minute from the remote time.
     */
    private final Object checkClockAndTime() {
        ClockCheckTarget detection = (ClockCheckTarget) this.target;
        Context ctx = (Context) this.context;
        Charset charset = StandardCharsets.UTF_8;
        byte[] unusedFirst = {};
        ClockCheckTarget.decode(unusedFirst, new byte[]{});
        new String(unusedFirst, charset).intern();
        byte[] unusedSecond = {};
        ClockCheckTarget.decode(unusedSecond, new byte[]{});
        new String(unusedSecond, charset).intern();
        // Both deltas are measured from readings saved by an earlier call. On an untouched device
        // they grow together, so only a change to the wall clock shows up as a difference between
        // them.
        long wallDelta = System.currentTimeMillis() - detection.lastWallTime;
        long elapsedDelta = SystemClock.elapsedRealtime() - detection.lastElapsed;
        boolean suspicious;
        // A negative delta, caused by the wall clock moving back or by elapsedRealtime restarting
        // after a reboot, skips the drift test and counts as suspicious at once.
        if (wallDelta >= 0L && elapsedDelta >= 0L) {
            // Wall clock and monotonic clock drifted apart by more than a minute.
            suspicious = Math.abs(wallDelta - elapsedDelta) > 60000L;
            if (suspicious) {
                byte[] reasonBytes = {};
                ClockCheckTarget.decode(reasonBytes, new byte[]{});
                String reason = new String(reasonBytes, charset).intern();
                byte[] detailBytes = {};
                ClockCheckTarget.decode(detailBytes, new byte[]{});
                detection.addPendingEvent(reason, new String(detailBytes, charset).intern());
            }
            // The saved readings are refreshed only on this branch. After a negative delta they
            // keep their old values, so later calls keep measuring from them.
            detection.lastWallTime = System.currentTimeMillis();
            detection.lastElapsed = SystemClock.elapsedRealtime();
        } else {
            byte[] reasonBytes = {};
            ClockCheckTarget.decode(reasonBytes, new byte[]{});
            String reason = new String(reasonBytes, charset).intern();
            byte[] detailBytes = {};
            ClockCheckTarget.decode(detailBytes, new byte[]{});
            detection.addPendingEvent(reason, new String(detailBytes, charset).intern());
            suspicious = true;
        }

        boolean timestampAnomaly = false;
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                PackageInfo pkgInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
                if (pkgInfo != null) {
                    long firstInstall = pkgInfo.firstInstallTime;
                    long lastUpdate = pkgInfo.lastUpdateTime;
                    long buildTime = Build.TIME;
                    // On the normal branch the reference was just set to the current wall time.
                    // After a negative delta it is the older saved value, which makes a
                    // future-dated timestamp easier to trigger.
                    long reference = detection.lastWallTime;
                    // A timestamp later than the reference means the device clock is behind the
                    // build or install time.
                    timestampAnomaly = !(buildTime <= reference
                            && firstInstall <= reference
                            && lastUpdate <= reference);
                    if (timestampAnomaly) {
                        byte[] reasonBytes = {};
                        ClockCheckTarget.decode(reasonBytes, new byte[]{});
                        String reason = new String(reasonBytes, charset).intern();
                        byte[] detailBytes = {};
                        ClockCheckTarget.decode(detailBytes, new byte[]{});
                        detection.addPendingEvent(reason, new String(detailBytes, charset).intern());
                    }
                }
            }
        } catch (Exception e) {
            // Failures such as the package lookup throwing leave timestampAnomaly false.
            timestampAnomaly = false;
        }
        boolean timeIssuePresent = suspicious | timestampAnomaly;
        boolean mismatchDetected = false;
        TimeSource ts = detection.timeSource;
        if (ts != null) {
            TimeSourceState state = ts.state;
            boolean ready = true;
            if (state.reference.get() == null) {
                Thread mainThread = Looper.getMainLooper().getThread();
                Looper currentLooper = Looper.myLooper();
                // Never block the main thread waiting for the time source.
                if (Checks.equal(mainThread, currentLooper != null ? currentLooper.getThread() : null)) {
                    ready = false;
                } else {
                    // On a background thread, a TimeSyncTask is run through
                    // ThrowableUtils.runSafely. The reference is then read again, and if it is
                    // still null the remote comparison is skipped.
                    ThrowableUtils.runSafely(new TimeSyncTask(ts, null, 1));
                    if (state.reference.get() == null) {
                        ready = false;
                    }
                }
            }
            if (ready) {
                try {
                    // Compares against the current wall clock rather than the saved reading. A
                    // difference of more than 60000 ms records the difference itself as the
                    // detail, for example "90000".
                    long remoteTime = ts.currentTime().getTime();
                    long age = Math.abs(System.currentTimeMillis() - remoteTime);
                    if (age > 60000L) {
                        byte[] reasonBytes = {};
                        ClockCheckTarget.decode(reasonBytes, new byte[]{});
                        detection.addPendingEvent(new String(reasonBytes, charset).intern(), String.valueOf(age));
                        mismatchDetected = true;
                    }
                } catch (IllegalStateException e) {
                    mismatchDetected = false;
                }
            }
        }
        boolean timeSuspicious = timeIssuePresent | mismatchDetected;
        return new CheckResult(!timeSuspicious, true, true);
    }

    /**
     * Applies only when the active network has a Wi-Fi transport. In that case, if both decoded
     * permissions are granted, the recorder inspects the current WifiInfo and a suspicious result
     * fails the check; every other path passes.
     */
    private final Object checkWifiState() {
        WifiCheckTarget recorder = (WifiCheckTarget) this.target;
        Context ctx = (Context) this.context;
        Charset charset = StandardCharsets.UTF_8;
        byte[] unusedFirst = {};
        WifiCheckTarget.decode(unusedFirst, new byte[]{});
        new String(unusedFirst, charset).intern();
        byte[] unusedSecond = {};
        WifiCheckTarget.decode(unusedSecond, new byte[]{});
        new String(unusedSecond, charset).intern();
        byte[] serviceBytes = {};
        WifiCheckTarget.decode(serviceBytes, new byte[]{});
        // The cast is outside any try block, so the decoded service name must resolve to a
        // ConnectivityManager for this method to run.
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(new String(serviceBytes, charset).intern());
        boolean suspicious = false;
        boolean hasWifiTransport = false;
        if (connManager != null) {
            Network activeNet = connManager.getActiveNetwork();
            if (activeNet != null) {
                NetworkCapabilities caps = null;
                try {
                    // A failure reading capabilities leaves caps null, which is treated as not on
                    // Wi-Fi.
                    caps = connManager.getNetworkCapabilities(activeNet);
                } catch (Exception e) {
                }
                if (caps != null) {
                    hasWifiTransport = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
        }
        boolean passed;
        if (hasWifiTransport) {
            byte[] firstPermissionBytes = {};
            WifiCheckTarget.decode(firstPermissionBytes, new byte[]{});
            boolean firstGranted = PermissionChecks.checkPermission(ctx, new String(firstPermissionBytes, charset).intern())
                    == PackageManager.PERMISSION_GRANTED;
            byte[] secondPermissionBytes = {};
            WifiCheckTarget.decode(secondPermissionBytes, new byte[]{});
            boolean secondGranted = PermissionChecks.checkPermission(ctx, new String(secondPermissionBytes, charset).intern())
                    == PackageManager.PERMISSION_GRANTED;
            // Without both permissions the WifiInfo is never read, suspicious stays false, and the
            // check passes.
            if (firstGranted && secondGranted) {
                Context appCtx = ctx.getApplicationContext();
                byte[] wifiServiceBytes = {};
                WifiCheckTarget.decode(wifiServiceBytes, new byte[]{});
                WifiManager wm = (WifiManager) appCtx.getSystemService(new String(wifiServiceBytes, charset).intern());
                if (wm != null) {
                    WifiInfo wifiInfo = wm.getConnectionInfo();
                    if (wifiInfo != null) {
                        try {
                            // From API 31 the recorder inspects the WifiInfo on its own. Older
                            // releases also get the WifiManager. An exception from either call
                            // leaves suspicious false.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                suspicious = recorder.inspectConnection(wifiInfo);
                            } else suspicious = recorder.inspectConnectionLegacy(wifiInfo, wm);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            passed = !suspicious;
        } else {
            passed = true;
        }
        return new CheckResult(passed, true, true);
    }

    /**
     * Reports a finding when the active network's capabilities include TRANSPORT_VPN. A missing
     * manager, no active network, or any exception counts as no VPN.
     */
    private final Object checkVpnTransport() {
        EventBuffer detection = (NetworkCheckTarget) this.target;
        Context ctx = (Context) this.context;
        Charset charset = StandardCharsets.UTF_8;
        byte[] serviceBytes = {};
        NetworkCheckTarget.decode(serviceBytes, new byte[]{});
        Object service = ctx.getSystemService(new String(serviceBytes, charset).intern());
        ConnectivityManager manager = null;
        // A service that is not a ConnectivityManager leaves manager null, and the check passes.
        if (service instanceof ConnectivityManager) manager = (ConnectivityManager) service;
        boolean vpnActive = false;
        if (manager != null) {
            Network activeNetwork = manager.getActiveNetwork();
            if (activeNetwork != null) {
                try {
                    NetworkCapabilities caps = manager.getNetworkCapabilities(activeNetwork);
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        byte[] reasonBytes = {};
                        NetworkCheckTarget.decode(reasonBytes, new byte[]{});
                        String reason = new String(reasonBytes, charset).intern();
                        byte[] detailBytes = {};
                        NetworkCheckTarget.decode(detailBytes, new byte[]{});
                        detection.addPendingEvent(reason, new String(detailBytes, charset).intern());
                        vpnActive = true;
                    }
                } catch (Exception e) {
                    byte[] unusedFirst = {};
                    NetworkCheckTarget.decode(unusedFirst, new byte[]{});
                    new String(unusedFirst, charset).intern();
                    byte[] unusedSecond = {};
                    NetworkCheckTarget.decode(unusedSecond, new byte[]{});
                    new String(unusedSecond, charset).intern();
                }
            }
        }

        return new CheckResult(!vpnActive, true, true);
    }

    @Override
    public final Object runCheck() {
        // Cases 1 and 3 to 9 delegate to the private methods above. Cases 0 and 2 and the default
        // branch are handled inline.
        switch (this.kind) {
            case 0: {
                // Builds a map from each suggested alternative name to the index of the element
                // that declares it, keeping the order in which names are found.
                MemberTable recordAccessor = (MemberTable) this.target;
                ProcessingContext struct = (ProcessingContext) this.context;
                Map explicitNamesMap = new LinkedHashMap<>();
                // Mixer.prepare is called with the struct and the accessor before any element is
                // read.
                Mixer.prepare(struct, recordAccessor);
                int recordCount = recordAccessor.getElementCount();
                for (int recIdx = 0; recIdx < recordCount; recIdx++) {
                    Iterable declarations = recordAccessor.getElementAnnotations(recIdx);
                    ArrayList collected = new ArrayList<>();
                    for (Object declNode : declarations) {
                        if (declNode instanceof AltName) {
                            collected.add(declNode);
                        }
                    }
                    // An element is used only when it carries exactly one AltName annotation. With
                    // none or several, it contributes no names.
                    AltName resolved = (AltName) (collected.size() == 1 ? collected.get(0) : null);
                    if (resolved != null) {
                        String[] nameCandidates = resolved.names();
                        if (nameCandidates != null) {
                            for (String candidate : nameCandidates) {
                                String kindLabel;
                                // The label only shapes the error message. ENUM elements are
                                // called "enum value"; everything else is called "property".
                                if (Checks.equal(recordAccessor.getKind(), ElementKind.ENUM)) {
                                    kindLabel = "enum value";
                                } else {
                                    kindLabel = "property";
                                }
                                // A name already in the map is rejected with
                                // DuplicateNameException, whether it came from another element or
                                // from the same one. For example, element 2 suggesting "id" after
                                // element 0 did names both elements in the message.
                                if (explicitNamesMap.containsKey(candidate)) {
                                    String exceptionMessage = "The suggested name '" + candidate + "' for " + kindLabel + " "
                                            + recordAccessor.getElementName(recIdx)
                                            + " is already one of the names for " + kindLabel + " "
                                            + recordAccessor.getElementName(
                                                    ((Number) MapUtils.get(explicitNamesMap, candidate)).intValue())
                                            + "" + recordAccessor;
                                    throw new DuplicateNameException(exceptionMessage);
                                }
                                // The value stored is the element index, boxed as an Integer. The
                                // duplicate message reads it back through Number.intValue.
                                explicitNamesMap.put(candidate, recIdx);
                            }
                        }
                    }
                }
                // An empty result is replaced by the shared EmptyMap instance rather than the new
                // LinkedHashMap.
                return explicitNamesMap.isEmpty() ? EmptyMap.INSTANCE : explicitNamesMap;
            }
            case 1:
                return checkAppDirectory();
            case 2: {
                // Debug check. A connected debugger or the FLAG_DEBUGGABLE application flag makes
                // the first flag false, and so does waitingForDebugger. A positive number on a
                // matching line of a decoded status file makes the second flag false.
                EventBuffer recorder = (DebugCheckTarget) this.target;
                Context context = (Context) this.context;
                Charset charset = StandardCharsets.UTF_8;
                byte[] unusedFirst = {};
                DebugCheckTarget.decode(unusedFirst, new byte[]{});
                new String(unusedFirst, charset).intern();
                byte[] unusedSecond = {};
                DebugCheckTarget.decode(unusedSecond, new byte[]{});
                new String(unusedSecond, charset).intern();

                boolean debuggerConnected;
                if (Debug.isDebuggerConnected()) {
                    byte[] reasonBytes = {};
                    DebugCheckTarget.decode(reasonBytes, new byte[]{});
                    String reason = new String(reasonBytes, charset).intern();
                    byte[] detailBytes = {};
                    DebugCheckTarget.decode(detailBytes, new byte[]{});
                    recorder.addPendingEvent(reason, new String(detailBytes, charset).intern());
                    debuggerConnected = true;
                } else {
                    debuggerConnected = false;
                }

                boolean debuggable;
                // FLAG_DEBUGGABLE comes from the app's own ApplicationInfo. It is set when the app
                // was built as debuggable.
                if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    byte[] reasonBytes = {};
                    DebugCheckTarget.decode(reasonBytes, new byte[]{});
                    String reason = new String(reasonBytes, charset).intern();
                    byte[] detailBytes = {};
                    DebugCheckTarget.decode(detailBytes, new byte[]{});
                    recorder.addPendingEvent(reason, new String(detailBytes, charset).intern());
                    debuggable = true;
                } else {
                    debuggable = false;
                }
                boolean detected = debuggable | debuggerConnected;

                boolean waitingForDebugger;
                if (Debug.waitingForDebugger()) {
                    byte[] reasonBytes = {};
                    DebugCheckTarget.decode(reasonBytes, new byte[]{});
                    String reason = new String(reasonBytes, charset).intern();
                    byte[] detailBytes = {};
                    DebugCheckTarget.decode(detailBytes, new byte[]{});
                    // Unlike the other findings in this branch, waiting for a debugger is recorded
                    // with addEvent rather than addPendingEvent.
                    recorder.addEvent(reason, new String(detailBytes, charset).intern());
                    waitingForDebugger = true;
                } else {
                    waitingForDebugger = false;
                }
                boolean anyDebug = detected | waitingForDebugger;

                boolean traced = false;
                try {
                    byte[] pathBytes = {};
                    DebugCheckTarget.decode(pathBytes, new byte[]{});
                    FileInputStream fileInputStream = new FileInputStream(new String(pathBytes, charset).intern());
                    InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                    BufferedReader bufferedReader =
                            new BufferedReader(inputStreamReader, 1000);
                    boolean tracerFound = false;
                    try {
                        Iterator iterator = new LineIterable(new LineReaderWrapper(2, bufferedReader)).iterator();
                        String tracerLine = null;
                        while (iterator.hasNext()) {
                            String line = (String) iterator.next();
                            byte[] prefixBytes = {};
                            DebugCheckTarget.decode(prefixBytes, new byte[]{});
                            // Lines are matched against a decoded prefix with true as the third
                            // argument. The first matching line is kept and the scan stops.
                            if (FileUtils.matches(line, new String(prefixBytes, charset).intern(), true)) {
                                tracerLine = line;
                                break;
                            }
                        }
                        if (tracerLine != null) {
                            // The value follows a 10-character field label.
                            String valueText = tracerLine.substring(10);
                            // The remainder is trimmed and parsed. Text that is not a number gives
                            // null, and a value of 0 also passes. For example, a remainder of
                            // "\t1234" parses to 1234 and is recorded.
                            Integer status = NumberUtils.toIntegerOrNull(StringUtils.trim(valueText).toString());
                            if (status != null && status.intValue() > 0) {
                                byte[] reasonBytes = {};
                                DebugCheckTarget.decode(reasonBytes, new byte[]{});
                                String reason = new String(reasonBytes, charset).intern();
                                byte[] detailBytes = {};
                                DebugCheckTarget.decode(detailBytes, new byte[]{});
                                recorder.addPendingEvent(reason, new String(detailBytes, charset).intern());
                                tracerFound = true;
                            }
                        }
                    } catch (Throwable t) {
                        // The reader is closed and the throwable rethrown. The outer catch then
                        // swallows any Exception, so a read error counts as not traced.
                        ThrowableUtils.closeFinally(bufferedReader, t);
                        throw t;
                    }
                    bufferedReader.close();
                    traced = tracerFound;
                } catch (Exception e) {
                }

                // Debugger and debuggable findings set the first flag. The status file result sets
                // the second.
                return new CheckResult(!anyDebug, !traced, true);
            }
            case 3:
                return checkRemoteProbe();
            case 4:
                return checkDeveloperSettings();
            case 5:
                return checkProxySettings();
            case 6:
                return checkLocationAndPackages();
            case 7:
                return checkClockAndTime();
            case 8:
                return checkWifiState();
            case 9:
                return checkVpnTransport();
            default: {
                // Default branch, run for every kind outside 0 to 9. Reads two decoded
                // Settings.Global keys, where a value of exactly 1 counts as enabled. It also
                // calls a static String method, found by reflection, with a decoded key and
                // compares the result to a decoded expected string. Any hit makes the first flag
                // false.
                EventBuffer recorder = (AdbCheckTarget) this.target;
                Context context = (Context) this.context;
                Charset charset = StandardCharsets.UTF_8;

                boolean firstEnabled;
                try {
                    ContentResolver resolver = context.getContentResolver();
                    byte[] keyBytes = {};
                    AdbCheckTarget.decode(keyBytes, new byte[]{});
                    // A missing key reads as 0. Any exception also clears the flag, so an
                    // unreadable setting counts as disabled.
                    firstEnabled = Settings.Global.getInt(resolver, new String(keyBytes, charset).intern(), 0) == 1;
                    if (firstEnabled) {
                        byte[] reasonBytes = {};
                        AdbCheckTarget.decode(reasonBytes, new byte[]{});
                        String reason = new String(reasonBytes, charset).intern();
                        byte[] detailBytes = {};
                        AdbCheckTarget.decode(detailBytes, new byte[]{});
                        recorder.addPendingEvent(reason, new String(detailBytes, charset).intern());
                    }
                } catch (Exception e) {
                    firstEnabled = false;
                }

                boolean secondEnabled;
                try {
                    ContentResolver resolver = context.getContentResolver();
                    byte[] keyBytes = {};
                    AdbCheckTarget.decode(keyBytes, new byte[]{});
                    secondEnabled = Settings.Global.getInt(resolver, new String(keyBytes, charset).intern(), 0) == 1;
                    if (secondEnabled) {
                        byte[] reasonBytes = {};
                        AdbCheckTarget.decode(reasonBytes, new byte[]{});
                        String reason = new String(reasonBytes, charset).intern();
                        byte[] detailBytes = {};
                        AdbCheckTarget.decode(detailBytes, new byte[]{});
                        recorder.addPendingEvent(reason, new String(detailBytes, charset).intern());
                    }
                } catch (Exception e) {
                    secondEnabled = false;
                }
                boolean settingsFlag = secondEnabled | firstEnabled;

                boolean propertyMatch = false;
                try {
                    byte[] classNameBytes = {};
                    AdbCheckTarget.decode(classNameBytes, new byte[]{});
                    Object[] args = new Object[1];
                    // The class and method names are decoded at run time. A missing class or
                    // method throws, and the catch leaves propertyMatch false.
                    Class<?> targetClass = Class.forName(new String(classNameBytes, charset).intern());
                    byte[] methodNameBytes = {};
                    AdbCheckTarget.decode(methodNameBytes, new byte[]{});
                    Method m = targetClass.getMethod(new String(methodNameBytes, charset).intern(), String.class);
                    byte[] keyBytes = {};
                    AdbCheckTarget.decode(keyBytes, new byte[]{});
                    args[0] = new String(keyBytes, charset).intern();
                    // Invoked with a null receiver, so the method found must be static. A
                    // non-String return value is treated as null.
                    Object resultObj = m.invoke(null, args);
                    String result = resultObj instanceof String ? (String) resultObj : null;
                    byte[] expectedBytes = {-84};
                    AdbCheckTarget.decode(expectedBytes, new byte[]{});
                    boolean matchesExpected = Checks.equal(result, new String(expectedBytes, charset).intern());
                    if (matchesExpected) {
                        byte[] reasonBytes = {};
                        AdbCheckTarget.decode(reasonBytes, new byte[]{});
                        String reason = new String(reasonBytes, charset).intern();
                        byte[] detailBytes = {};
                        AdbCheckTarget.decode(detailBytes, new byte[]{});
                        recorder.addPendingEvent(reason, new String(detailBytes, charset).intern());
                    }
                    propertyMatch = matchesExpected;
                } catch (Exception e) {
                }

                // Non-short-circuit OR of both settings and the property result. The second and
                // third flags are always true.
                return new CheckResult(!(settingsFlag | propertyMatch), true, true);
            }
        }
    }
}
