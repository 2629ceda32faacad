/*
 * Sets up a session host: the constructor picks a task dispatcher from the mode, builds a task
 * scope on it, and then either initializes at once or launches a deferred task that holds this
 * host, the context and the request. Initialization fills the fields in a fixed order:
 * preferences, the shared SessionState, a TimeSourceState, a process-wide Config, then a
 * SessionManager, and finally a background feature-load task. Each step reads fields set by
 * earlier steps and throws through Checks.throwUninitialized if one is null. transformBytes is the
 * static in-place byte routine that initialize calls before those failure throws.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReentrantLock;

public final class SessionHost {
    public static final ReentrantLock instanceLock = new ReentrantLock();
    public static SessionHost instance;
    public Config config;
    /**
     * Final and set in the constructor before any initialization, so the SessionManager and the
     * feature-load task both run under this same scope.
     */
    public final TaskScope scope;
    public PrefStore settings;
    public SessionState session;
    public TimeSourceState store;
    public SessionManager manager;
    public SessionWorker worker;

    public SessionHost(Context context, SessionRequest request, SessionMode setting) {
        RootJob job = new RootJob();
        TaskDispatcher dispatcher;
        // SYNC uses the main dispatcher and ASYNC the shared one; any other mode throws
        // UnknownCaseException before a scope exists.
        switch (setting) {
            case SYNC: {
                dispatcher = MainTaskDispatcher.instance;
                break;
            }
            case ASYNC:
                dispatcher = TaskDispatchers.shared;
                break;
            default:
                throw new UnknownCaseException();
        }
        // Combines a new RootJob with the chosen dispatcher, so tasks launched in this scope run
        // on that dispatcher under that job.
        scope = ScopeFactory.create(ContextCombiner.combine(job, dispatcher));
        // In SYNC every field is set before the constructor returns; in ASYNC the constructor
        // returns right after launching DeferredInitTask, so callers cannot rely on the fields
        // being set yet.
        switch (setting) {
            case SYNC:
                initialize(context, request);
                return;
            case ASYNC:
                Launcher.launch(scope, null, new DeferredInitTask(this, context, request, null), 3);
                return;
            default:
                throw new UnknownCaseException();
        }
    }

    /**
     * Works in place on {@code input}: each little-endian four-byte word is XORed with the key word at
     * the same position and a fixed constant is added; the trailing bytes are XORed with the key.
     */
    public static void transformBytes(byte[] input, byte[] secret) {
        // Rounds the length down to a multiple of four; for length 10 this is 8, so two words go
        // through the word loop and 2 bytes are left over.
        int alignedLength = input.length - input.length % 4;
        for (int pos = 0; pos < alignedLength; pos += 4) {
            int third = pos + 3;
            int second = pos + 2;
            // The secret is read at the same indices as the input, so it must be at least as long
            // as the input. Lower bytes are masked with 0xff so their sign extension cannot spill
            // into higher bits.
            int keyHigh = (secret[third] << 24) | ((secret[second] & 0xff) << 16);
            int first = Launcher.offset(0x29123d34 & pos, pos, 1, 0x29123d35 & pos);
            int keyWord = keyHigh | ((secret[first] & 0xff) << 8) | (secret[pos] & 0xff);
            int dataWord = (input[third] << 24) | ((input[second] & 0xff) << 16)
                    | ((input[first] & 0xff) << 8) | (input[pos] & 0xff);
            // Integer addition wraps modulo 2^32, so the constant never overflows into an
            // exception.
            int value = (keyWord ^ dataWord) + 0x9D8E125C;
            // The result is written back low byte first, into the same four positions it was read
            // from.
            input[pos] = (byte) value;
            input[first] = (byte) (value >>> 8);
            input[second] = (byte) (value >>> 16);
            input[third] = (byte) (value >>> 24);
        }
        // Counts down over the leftover bytes; for length 10 it reads positions 8 and then 9,
        // where the remaining count is 2 and then 1.
        for (int remaining = input.length % 4; remaining >= 1; remaining--) {
            int length = input.length;
            int back = -remaining;
            int mixed = Checks.mixIndex(back, length);
            byte dataByte = input[length - remaining];
            byte keyByte = secret[length - remaining];
            input[IndexMath.combine(length & 2 | mixed, back * 3)] = (byte) (keyByte ^ dataByte);
        }
    }

    /**
     * Field order matters here: settings must exist before store and Config, and store, Config and
     * session must all exist before the SessionManager is built.
     */
    public final void initialize(Context context, SessionRequest request) {
        this.settings = new PrefStore(context, 27);
        byte[] lockName = {};
        StringDecoder.decode(lockName, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        new String(lockName, charset).intern();
        // Gets or creates the shared SessionState under its lock; the request is used only when it
        // is first created, and later hosts reuse that instance whatever request they pass.
        ReentrantLock lock = SessionState.lock;
        lock.lock();
        SessionState current;
        try {
            if (SessionState.instance == null) {
                SessionState.instance = new SessionState(request);
            }
            current = SessionState.instance;
            if (current == null) {
                byte[] name = {};
                StringDecoder.decode(name, new byte[]{});
                Checks.throwUninitialized(new String(name, charset).intern());
                throw null;
            }
        } finally {
            lock.unlock();
        }
        this.session = current;
        PrefStore prefs = this.settings;
        if (prefs == null) {
            byte[] name = {};
            transformBytes(name, new byte[]{});
            Checks.throwUninitialized(new String(name, charset).intern());
            throw null;
        }
        SettingsData data = prefs.data;
        // The TimeSourceState is built from the settings data just loaded, which is why settings
        // is checked first.
        this.store = new TimeSourceState(data);
        PrefStore prefs2 = this.settings;
        if (prefs2 == null) {
            byte[] name = {};
            transformBytes(name, new byte[]{});
            Checks.throwUninitialized(new String(name, charset).intern());
            throw null;
        }
        SessionState sessionState = this.session;
        if (sessionState == null) {
            byte[] name = {};
            transformBytes(name, new byte[]{});
            Checks.throwUninitialized(new String(name, charset).intern());
            throw null;
        }
        ApiClient client = sessionState.client;
        // Double-checked locking on Config.class: only the first host to get here builds Config,
        // so its context, settings and endpoint apply to every later host.
        if (Config.instance == null) {
            synchronized (Config.class) {
                if (Config.instance == null) {
                    String sessionId = SessionIds.newId();
                    DeviceInfo deviceInfo = DeviceInfoReader.read(context);
                    String identifier = Config.readIdentifier(context);
                    String packageName = context.getPackageName();
                    String versionName;
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        versionName = packageManager.getPackageInfo(packageName, 0).versionName;
                    } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
                        versionName = null;
                    }
                    String appPackageName = context.getPackageName();
                    AppInfo appInfo = new AppInfo(appPackageName, client, identifier, versionName);
                    String settingsId = prefs2.data.identifier;
                    SettingsCache cache = prefs2.cache;
                    String endpoint = request.endpoint;
                    Config.instance = new Config(settingsId, cache, sessionId, appInfo, endpoint, deviceInfo);
                }
            }
        }
        // Every host takes the shared Config, even one whose request differs from the request that
        // built it.
        this.config = Config.instance;
        TimeSourceState timeSourceState = this.store;
        // When store is null, this block is skipped and control reaches the uninitialized-field
        // throw at the end of the method.
        if (timeSourceState != null) {
            PrefStore prefStore = timeSourceState.prefStore;
            byte[] name = {};
            transformBytes(name, new byte[]{});
            // Fails here if the store has no PrefStore, before the manager is built with it.
            Checks.checkNotNullValue(new String(name, charset).intern(), prefStore);
            PrefStore prefs3 = this.settings;
            if (prefs3 == null) {
                byte[] missing = {};
                transformBytes(missing, new byte[]{});
                Checks.throwUninitialized(new String(missing, charset).intern());
                throw null;
            }
            String issuerURL = prefs3.data.issuer.url;
            Config config2 = this.config;
            if (config2 == null) {
                byte[] missing = {};
                transformBytes(missing, new byte[]{});
                Checks.throwUninitialized(new String(missing, charset).intern());
                throw null;
            }
            SessionState session2 = this.session;
            if (session2 == null) {
                byte[] missing = {};
                transformBytes(missing, new byte[]{});
                Checks.throwUninitialized(new String(missing, charset).intern());
                throw null;
            }
            TaskScope taskScope = this.scope;
            // The manager gets the issuer URL from the settings and shares this host's Config,
            // SessionState and task scope.
            this.manager = new SessionManager(context, prefStore, issuerURL, config2, session2, request, taskScope);
            PrefStore prefs4 = this.settings;
            if (prefs4 == null) {
                byte[] missing = {};
                transformBytes(missing, new byte[]{});
                Checks.throwUninitialized(new String(missing, charset).intern());
                throw null;
            }
            SettingsData featureData = prefs4.data;
            byte[] dataName = {};
            transformBytes(dataName, new byte[]{});
            Checks.checkNotNullValue(new String(dataName, charset).intern(), featureData);
            TaskScope featureScope = this.scope;
            byte[] first = {};
            FeatureLoader.decode(first, new byte[]{});
            new String(first, charset).intern();
            byte[] second = {};
            FeatureLoader.decode(second, new byte[]{});
            new String(second, charset).intern();
            byte[] third = {};
            FeatureLoader.decode(third, new byte[]{});
            new String(third, charset).intern();
            byte[] scopeName = {};
            FeatureLoader.decode(scopeName, new byte[]{});
            Checks.checkNotNullParameter(new String(scopeName, charset).intern(), featureScope);
            // Launched with the background context element; initialize returns without waiting for
            // the feature load to finish.
            Launcher.launch(featureScope, ContextElements.background,
                    new FeatureLoadTask(request, context, featureData, null), 2);
            return;
        }
        // Reached only when store was null.
        byte[] name = {};
        transformBytes(name, new byte[]{});
        Checks.throwUninitialized(new String(name, charset).intern());
        throw null;
    }
}
