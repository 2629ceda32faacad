/*
 * Runs an app-integrity check in one of two ways, chosen by the mode given to the constructor.
 * Mode 0 stores a secure-setting flag and checks several things against the reporter's config: the
 * single signing certificate's fingerprint, the package name, emulator, root and debuggable state,
 * and the signer list. It returns a CheckResult of three booleans, where true means that part
 * passed. Any other mode masks the installed APK bytes, or the reporter's zero marker when there
 * is no path, with two pepper bytes and an XOR checksum. It passes them to a native routine,
 * verifies the reply's checksum and turns a four-byte reply into an Integer. Both ways send their
 * findings through the shared reporter.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.security.BNatives;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements Check by dispatching runCheck on the stored mode; the reporter supplies config,
 * preferences, markers and every reporting sink.
 */
public final class SignatureCheckTask implements Check {
    /**
     * Zero selects the signature and package checks in runChecks; every other value selects the
     * native APK path in runCheck.
     */
    public final int mode;
    public final CheckReporter reporter;
    public final Context context;

    public SignatureCheckTask(CheckReporter reporter, Context context, int mode) {
        this.mode = mode;
        this.reporter = reporter;
        this.context = context;
    }

    /**
     * Builds a CheckResult of not-tampered, environment-clean and signers-trusted, storing two
     * intermediate flags in the preference store on the way.
     */
    private Object runChecks() {
        byte[] unusedLabel = {};
        CheckReporter.decode(unusedLabel, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        new String(unusedLabel, charset).intern();
        CheckReporter reporter = this.reporter;
        CheckConfig config = reporter.config;
        PrefStore preferenceStore = reporter.prefs;
        byte[] secondUnusedLabel = {};
        CheckReporter.decode(secondUnusedLabel, new byte[]{});
        new String(secondUnusedLabel, charset).intern();
        Context applicationContext = this.context;
        boolean secureFlagSet;
        // The setting is read only below API 26; from API 26 on, and whenever the lookup throws,
        // the stored flag is false. The flag is true only when the value read equals exactly 1, so
        // a missing setting, which defaults to 0, gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                ContentResolver contentResolver = applicationContext.getContentResolver();
                byte[] settingName = {};
                CheckReporter.decode(settingName, new byte[]{});
                secureFlagSet = Settings.Secure.getInt(contentResolver, new String(settingName, charset).intern(), 0) == 1;
            } catch (Exception ignored) {
                secureFlagSet = false;
            }
        } else {
            secureFlagSet = false;
        }
        preferenceStore.put(ConfigKey.SECURE_SETTING, secureFlagSet);
        String packageName = applicationContext.getPackageName();
        PackageInfo pkgInfo;
        // A null package name, a null PackageManager and NameNotFoundException all leave pkgInfo
        // null, which the next lines turn into the empty list.
        if (packageName == null) {
            pkgInfo = null;
        } else {
            PackageManager packageManager = applicationContext.getPackageManager();
            if (packageManager == null) {
                pkgInfo = null;
            } else {
                try {
                    pkgInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                } catch (PackageManager.NameNotFoundException e) {
                    pkgInfo = null;
                }
            }
        }
        List emptyList = EmptyListHolder.EMPTY;
        List sigList = pkgInfo != null && pkgInfo.signatures != null ? ArrayUtils.toList(pkgInfo.signatures) : emptyList;
        boolean sigMismatch;
        int sigCount = sigList.size();
        // Exactly one signature is required: none, or more than one, logs an event and counts as a
        // mismatch without looking at the fingerprints. For example, an app signed with two
        // certificates always gets sigMismatch true, even if both are in the known list.
        if (sigCount == 0) {
            byte[] labelBytes = {};
            CheckReporter.decode(labelBytes, new byte[]{});
            String label = new String(labelBytes, charset).intern();
            byte[] detailBytes = {};
            CheckReporter.decode(detailBytes, new byte[]{});
            reporter.addEvent(label, new String(detailBytes, charset).intern());
            sigMismatch = true;
        } else if (sigCount != 1) {
            byte[] labelBytes = {};
            CheckReporter.decode(labelBytes, new byte[]{});
            String label = new String(labelBytes, charset).intern();
            byte[] detailBytes = {};
            CheckReporter.decode(detailBytes, new byte[]{});
            reporter.addEvent(label, new String(detailBytes, charset).intern());
            sigMismatch = true;
        } else {
            Signature signature = (Signature) sigList.get(0);
            // fingerprintOf returns either the fingerprint String or a failure result; errorOf
            // yields the failure's Throwable, or null on success, which is what makes the String
            // cast below hold.
            Serializable certResult = CertUtils.fingerprintOf(signature);
            Throwable cause = ResultUtils.errorOf(certResult);
            boolean signatureValid;
            if (cause == null) {
                String certHash = (String) certResult;
                String[] knownSigs = config.knownSignatures;
                signatureValid = false;
                // Linear scan with Checks.isEqual that stops at the first match; an empty
                // knownSignatures array can never match, so the signature then always counts as
                // invalid.
                for (String known : knownSigs) {
                    if (Checks.isEqual(known, certHash)) {
                        signatureValid = true;
                        break;
                    }
                }
                // On a mismatch, the computed hash is logged. The certificate is then decoded on
                // its own, so the reporter gets either the X509 certificate or the decoding
                // error's message.
                if (!signatureValid) {
                    byte[] labelBytes = {};
                    CheckReporter.decode(labelBytes, new byte[]{});
                    reporter.addEvent(new String(labelBytes, charset).intern(), certHash);
                    Serializable sigResult = CheckReporter.signatureResult(signature);
                    if (!(sigResult instanceof ResultFailure)) {
                        X509Certificate certificate = (X509Certificate) sigResult;
                        byte[] certLabel = {};
                        CheckReporter.decode(certLabel, new byte[]{});
                        reporter.addCertificate(new String(certLabel, charset).intern(), certificate);
                    }
                    Throwable sigCause = ResultUtils.errorOf(sigResult);
                    if (sigCause != null) {
                        byte[] causeLabel = {};
                        CheckReporter.decode(causeLabel, new byte[]{});
                        reporter.addEvent(new String(causeLabel, charset).intern(), CheckReporter.errorMessage(sigCause));
                    }
                }
            } else {
                // If the fingerprint could not be computed, its error is logged, the same
                // certificate reporting runs, and the signature counts as invalid.
                byte[] labelBytes = {};
                CheckReporter.decode(labelBytes, new byte[]{});
                reporter.addEvent(new String(labelBytes, charset).intern(), CheckReporter.errorMessage(cause));
                Serializable sigResult = CheckReporter.signatureResult(signature);
                if (!(sigResult instanceof ResultFailure)) {
                    X509Certificate certificate = (X509Certificate) sigResult;
                    byte[] certLabel = {};
                    CheckReporter.decode(certLabel, new byte[]{});
                    reporter.addCertificate(new String(certLabel, charset).intern(), certificate);
                }
                Throwable sigCause = ResultUtils.errorOf(sigResult);
                if (sigCause != null) {
                    byte[] causeLabel = {};
                    CheckReporter.decode(causeLabel, new byte[]{});
                    reporter.addEvent(new String(causeLabel, charset).intern(), CheckReporter.errorMessage(sigCause));
                }
                signatureValid = false;
            }
            sigMismatch = !signatureValid;
        }
        // Stored before the package-name check, so this flag is recorded whatever that check
        // finds.
        preferenceStore.put(ConfigKey.SIGNATURE_MISMATCH, sigMismatch);
        String pkgName = applicationContext.getPackageName();
        // The fallback name is used only for matching below; the event at the mismatch still
        // records getPackageName() itself.
        if (pkgName == null) {
            byte[] fallbackName = {};
            CheckReporter.decode(fallbackName, new byte[]{});
            pkgName = new String(fallbackName, charset).intern();
        }
        String[] knownPkgs = config.knownPackages;
        boolean packageMatches = false;
        for (String knownPkg : knownPkgs) {
            if (Checks.isEqual(knownPkg, pkgName)) {
                packageMatches = true;
                break;
            }
        }
        if (!packageMatches) {
            byte[] labelBytes = {};
            CheckReporter.decode(labelBytes, new byte[]{});
            String label = new String(labelBytes, charset).intern();
            String currentPackage = applicationContext.getPackageName();
            reporter.addEvent(label, currentPackage);
        }
        boolean packageMismatch = !packageMatches;
        // Tampering means either a package-name mismatch or a signature mismatch; the result
        // inverts this value.
        boolean tampered = packageMismatch || sigMismatch;
        boolean environmentFlagged;
        // Emulator is checked first, then root, and debuggable is queried only when both are
        // false. Any one of the three being true flags the environment.
        if (!reporter.isEmulator(applicationContext) && !reporter.isRooted(applicationContext)) {
            environmentFlagged = reporter.isDebuggable(applicationContext);
        } else {
            environmentFlagged = true;
        }
        boolean signersTrusted;
        // On API 28 and later, SigningInfo is read. With multiple signers, the current APK content
        // signers are checked with flag true. With one signer, the whole certificate history is
        // checked with flag false. A missing PackageInfo or SigningInfo reports an issue and
        // counts as untrusted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String packageName2 = applicationContext.getPackageName();
            PackageInfo packageInfo;
            if (packageName2 == null) {
                packageInfo = null;
            } else {
                PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager == null) {
                    packageInfo = null;
                } else {
                    try {
                        packageInfo = packageManager.getPackageInfo(packageName2, PackageManager.GET_SIGNING_CERTIFICATES);
                    } catch (PackageManager.NameNotFoundException e) {
                        packageInfo = null;
                    }
                }
            }
            SigningInfo signingInfo;
            if (packageInfo != null && (signingInfo = packageInfo.signingInfo) != null) {
                if (signingInfo.hasMultipleSigners()) {
                    Signature[] contentArr = signingInfo.getApkContentsSigners();
                    List primarySigs;
                    if (contentArr == null) {
                        primarySigs = null;
                    } else {
                        primarySigs = ArrayUtils.toList(contentArr);
                    }
                    List signers = primarySigs != null ? primarySigs : emptyList;
                    byte[] labelBytes = {99};
                    CheckReporter.decode(labelBytes, new byte[]{});
                    String label = new String(labelBytes, charset).intern();
                    byte[] detailBytes = {};
                    CheckReporter.decode(detailBytes, new byte[]{});
                    signersTrusted = reporter.checkSigners(signers, label, true, new String(detailBytes, charset).intern());
                } else {
                    Signature[] historyArr = signingInfo.getSigningCertificateHistory();
                    List historySigs;
                    if (historyArr == null) {
                        historySigs = null;
                    } else {
                        historySigs = ArrayUtils.toList(historyArr);
                    }
                    List signers = historySigs != null ? historySigs : emptyList;
                    byte[] labelBytes = {6};
                    CheckReporter.decode(labelBytes, new byte[]{});
                    String label = new String(labelBytes, charset).intern();
                    byte[] detailBytes = {};
                    CheckReporter.decode(detailBytes, new byte[]{});
                    signersTrusted = reporter.checkSigners(signers, label, false, new String(detailBytes, charset).intern());
                }
            } else {
                byte[] labelBytes = {};
                CheckReporter.decode(labelBytes, new byte[]{});
                String label = new String(labelBytes, charset).intern();
                byte[] detailBytes = {};
                CheckReporter.decode(detailBytes, new byte[]{});
                reporter.reportIssue(label, new String(detailBytes, charset).intern());
                signersTrusted = false;
            }
        } else {
            // Below API 28, only the signatures from GET_SIGNATURES are available; they go to
            // checkSigners with an empty label and flag true, and an empty list if the lookup
            // fails.
            String packageName3 = applicationContext.getPackageName();
            PackageInfo packageInfo;
            if (packageName3 == null) {
                packageInfo = null;
            } else {
                PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager == null) {
                    packageInfo = null;
                } else {
                    try {
                        packageInfo = packageManager.getPackageInfo(packageName3, PackageManager.GET_SIGNATURES);
                    } catch (PackageManager.NameNotFoundException e) {
                        packageInfo = null;
                    }
                }
            }
            List sigs = emptyList;
            if (packageInfo != null) {
                Signature[] legacySigs = packageInfo.signatures;
                if (legacySigs != null) {
                    sigs = ArrayUtils.toList(legacySigs);
                }
            }
            byte[] detailBytes = {};
            CheckReporter.decode(detailBytes, new byte[]{});
            signersTrusted = reporter.checkSigners(sigs, "", true, new String(detailBytes, charset).intern());
        }
        // Each part is arranged so that true means passing: not tampered, environment not flagged,
        // and signers trusted.
        return new CheckResult(!tampered, !environmentFlagged, signersTrusted);
    }

    @Override
    public final Object runCheck() {
        // Mode 0 returns a CheckResult; every other mode returns an Integer channel id or null.
        switch (this.mode) {
            case 0:
                return runChecks();
            default: {
                byte[] unusedLabel = {};
                CheckReporter.decode(unusedLabel, new byte[]{});
                Charset charset = StandardCharsets.UTF_8;
                new String(unusedLabel, charset).intern();
                BaseReporter reporter = this.reporter;
                // Used as the input when there is no resource path, and compared with the native
                // reply, where a match yields null without reporting.
                byte[] zeroMarker = reporter.zeroMarker;
                byte[] secondUnusedLabel = {};
                CheckReporter.decode(secondUnusedLabel, new byte[]{});
                new String(secondUnusedLabel, charset).intern();
                PepperSource pepper = Pepper.SOURCE;
                // The order of the two reads fixes their roles. The first byte seeds the checksum;
                // the second masks every outgoing byte and unmasks every reply byte. For input
                // {0x01,0x02} with first 0x10 and last 0x0F: checksum 0x10^0x01^0x02 = 0x13, keyed
                // {0x01,0x02,0x13}, sent {0x0E,0x0D,0x1C}.
                byte firstPepperByte = ArrayUtils.keyByte(pepper.read());
                byte lastPepperByte = ArrayUtils.keyByte(pepper.read());
                BNatives natives = BNatives.a;
                String resourcePath = this.context.getPackageResourcePath();
                ArrayList<Byte> stripped;
                if (resourcePath == null) {
                    // XOR checksum of the input is appended before masking
                    byte checksum = firstPepperByte;
                    for (byte value : zeroMarker) {
                        checksum ^= value;
                    }
                    byte[] keyed = ArrayUtils.appendByte(zeroMarker, checksum);
                    stripped = new ArrayList<>(keyed.length);
                    for (byte value : keyed) {
                        stripped.add((byte) (value ^ lastPepperByte));
                    }
                } else {
                    // The whole APK file is read into memory, and its length decides the size of
                    // the buffers below.
                    byte[] rawFile = FileUtils.readBytes(resourcePath);
                    byte checksum = firstPepperByte;
                    for (byte value : rawFile) {
                        checksum ^= value;
                    }
                    byte[] keyed = ArrayUtils.appendByte(rawFile, checksum);
                    stripped = new ArrayList<>(keyed.length);
                    for (byte value : keyed) {
                        stripped.add((byte) (value ^ lastPepperByte));
                    }
                }
                // The native routine gets the masked bytes together with both key bytes; a null
                // reply reports an issue and gives no channel id.
                byte[] clueBytes = natives.n(ByteCollectionUtils.toBytes(stripped), firstPepperByte, lastPepperByte);
                byte[] labelBytes = {};
                CheckReporter.decode(labelBytes, new byte[]{});
                String clueLabel = new String(labelBytes, charset).intern();
                Integer channelId = null;
                byte[] clue;
                if (clueBytes == null) {
                    byte[] detailBytes = {};
                    CheckReporter.decode(detailBytes, new byte[]{});
                    reporter.reportIssue(clueLabel, new String(detailBytes, charset).intern());
                    clue = null;
                } else {
                    // Unmasks the reply with the same mask byte that was used on the way out.
                    ArrayList<Byte> continuation = new ArrayList<>(clueBytes.length);
                    for (byte b : clueBytes) {
                        continuation.add((byte) (b ^ lastPepperByte));
                    }
                    // the last byte carries the XOR checksum of the payload
                    clue = ByteCollectionUtils.toBytes(ByteCollectionUtils.withoutLast(continuation));
                    byte endMarker = ByteCollectionUtils.last(continuation);
                    // firstPepperByte is reused as the running checksum over the payload, so after
                    // this loop it no longer holds the key byte. Example: payload
                    // {0x00,0x00,0x00,0x07} with first byte 0x10 expects a checksum of 0x17. A
                    // one-byte reply has an empty payload, so the seed itself is compared.
                    if (clueBytes.length != 1) {
                        for (byte b : clue) {
                            firstPepperByte ^= b;
                        }
                    }
                    // Checks run in order: a bad checksum, oneMarker and fillMarker each report an
                    // issue and clear the clue. A zeroMarker reply clears it without reporting.
                    if (endMarker != firstPepperByte) {
                        byte[] detailBytes = {};
                        CheckReporter.decode(detailBytes, new byte[]{});
                        reporter.reportIssue(clueLabel, new String(detailBytes, charset).intern());
                        clue = null;
                    } else if (Arrays.equals(clue, reporter.oneMarker)) {
                        byte[] detailBytes = {};
                        CheckReporter.decode(detailBytes, new byte[]{});
                        reporter.reportIssue(clueLabel, new String(detailBytes, charset).intern());
                        clue = null;
                    } else if (Arrays.equals(clue, reporter.fillMarker)) {
                        byte[] detailBytes = {};
                        CheckReporter.decode(detailBytes, new byte[]{});
                        reporter.reportIssue(clueLabel, new String(detailBytes, charset).intern());
                        clue = null;
                    } else if (Arrays.equals(clue, zeroMarker)) {
                        clue = null;
                    }
                }
                if (clue != null) {
                    // Only a four-byte payload becomes a channel id, read by BigInteger as
                    // big-endian two's complement: {0x00,0x00,0x01,0x02} gives 258, and
                    // {0xFF,0xFF,0xFF,0xFF} gives -1. Any other length reports an issue and leaves
                    // null.
                    if (clue.length != 4) {
                        byte[] detailBytes = {};
                        CheckReporter.decode(detailBytes, new byte[]{});
                        reporter.reportIssue(clueLabel, new String(detailBytes, charset).intern());
                    } else {
                        channelId = new BigInteger(clue).intValue();
                    }
                }
                // Null means no usable channel id, whether from a failed native call, a bad
                // checksum, a marker reply or a wrong length.
                return channelId;
            }
        }
    }
}
