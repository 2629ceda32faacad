/*
 * Runs one of two jobs, chosen by kind. Kind 0 scans installed packages against a ScanPolicy held
 * in the PackageScanState config. It keeps packages that are not excluded and whose stored update
 * time differs, flags them as listed or from an untrusted source, and adds a permission reason to
 * untrusted ones. It reports them by report mode, stores update times for the rest, records
 * findings, runs the optional extra scanner and returns a ScanResult. Any other kind moves the
 * entry for a work id from map g to map f of a processor and sends ACTION_NOTIFY to
 * SystemForegroundService.
 */
package app.packages.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.work.impl.foreground.SystemForegroundService;

import config.ConfigHolder;
import policy.InstallerMode;
import policy.InstallerPolicy;
import policy.ReportMode;
import policy.ScanPolicy;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public final class PackageScanTask implements r6.a_2 {
    /**
     * Selects the branch in a(): 0 runs the package scan and every other value runs the
     * foreground-notify branch, so target, param and data must hold the types that branch casts
     * them to.
     */
    public final int kind;
    /**
     * Used by the scan branch to build the ExtraScanner and by the other branch to address and
     * start SystemForegroundService.
     */
    public final Context context;
    /**
     * Scan branch: the caller's ArrayList, which receives each reported FlaggedPackage and stays
     * readable after a() returns; other branch: the k1.n_2 whose a, b and c fields fill the notify
     * intent.
     */
    public final Object data;
    public final Object param;
    public final Object target;

    /**
     * Parameters come in a different order from the field declarations (target, param, data,
     * context, kind), so callers must pass them in this order.
     */
    public PackageScanTask(Object target, Object param, Object data, Context context, int kind) {
        this.kind = kind;
        this.target = target;
        this.param = param;
        this.data = data;
        this.context = context;
    }

    /**
     * Returns a ScanResult for kind 0 and null for every other kind.
     */
    @Override
    public final Object a() {
        switch (this.kind) {
            case 0: {
                PackageScanState packageScanState = (PackageScanState) this.target;
                PackageManager packageManager = (PackageManager) this.param;
                ArrayList reported = (ArrayList) this.data;
                Context context = this.context;
                Charset charset = StandardCharsets.UTF_8;
                byte[] firstBytes = new byte[0];
                PackageScanState.decode(firstBytes, new byte[0]);
                new String(firstBytes, charset).intern();
                byte[] secondBytes = new byte[0];
                PackageScanState.decode(secondBytes, new byte[0]);
                new String(secondBytes, charset).intern();
                byte[] thirdBytes = new byte[0];
                PackageScanState.decode(thirdBytes, new byte[0]);
                new String(thirdBytes, charset).intern();
                byte[] fourthBytes = new byte[0];
                PackageScanState.decode(fourthBytes, new byte[0]);
                new String(fourthBytes, charset).intern();
                // Without a config the whole package pass is skipped and reported is left as the
                // caller gave it, yet the extra scan below still runs.
                ConfigHolder config = packageScanState.config;
                if (config != null) {
                    Iterable<PackageInfo> installedPackages;
                    try {
                        // Permissions are needed for the requested-permission matching later, and
                        // any failure here ends the scan at once with ScanResult(false, true,
                        // true), before any finding is recorded.
                        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
                    } catch (Exception e) {
                        return new ScanResult(false, true, true);
                    }
                    // Packages that are not excluded and changed since the stored update time
                    ArrayList<PackageInfo> changedPackages = new ArrayList<>();
                    for (PackageInfo packageInfo : installedPackages) {
                        String packageName = packageInfo.packageName;
                        byte[] nameBytes = new byte[0];
                        PackageScanState.decode(nameBytes, new byte[0]);
                        s6.h_2.d(packageName, new String(nameBytes, charset).intern());
                        byte[] storeBytes = new byte[0];
                        ScanStorage.decode(storeBytes, new byte[0]);
                        new String(storeBytes, charset).intern();
                        PackageStore exclusions = ScanStorage.exclusions;
                        if (exclusions == null) {
                            byte[] errorBytes = new byte[0];
                            ScanStorage.decode(errorBytes, new byte[0]);
                            s6.h_2.i(new String(errorBytes, charset).intern());
                            throw null;
                        }
                        // Excluded names never reach classification and never get an update time
                        // stored.
                        if (!exclusions.contains(packageName)) {
                            long lastUpdateTime = packageInfo.lastUpdateTime;
                            byte[] timeBytes = new byte[0];
                            ScanStorage.decode(timeBytes, new byte[0]);
                            new String(timeBytes, charset).intern();
                            PackageStore updateTimes = ScanStorage.updateTimes;
                            if (updateTimes == null) {
                                byte[] errorBytes = new byte[0];
                                ScanStorage.decode(errorBytes, new byte[0]);
                                s6.h_2.i(new String(errorBytes, charset).intern());
                                throw null;
                            }
                            // The stored value is compared with the decimal string of
                            // lastUpdateTime, so a package updated at 12345 matches only if
                            // "12345" was written for it, which is exactly how the update time is
                            // written back at the end of the scan.
                            if (!s6.h_2.a(updateTimes.get(packageName), String.valueOf(lastUpdateTime))) {
                                changedPackages.add(packageInfo);
                            }
                        }
                    }
                    // A LinkedHashMap keeps flagged packages in installation-list order, so
                    // reporting follows that order, and a second entry under the same name would
                    // replace the first.
                    LinkedHashMap<String, FlaggedPackage> flaggedPackages = new LinkedHashMap<>();
                    for (PackageInfo packageInfo : changedPackages) {
                        String packageName = packageInfo.packageName;
                        byte[] nameBytes = new byte[0];
                        PackageScanState.decode(nameBytes, new byte[0]);
                        s6.h_2.d(packageName, new String(nameBytes, charset).intern());
                        String installerPackageName = null;
                        try {
                            // Before Android R the installer comes from getInstallerPackageName;
                            // from R on it is the initiating package of the install source. A
                            // lookup failure leaves it null, which the installer trust checks then
                            // receive.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                installerPackageName = packageManager.getInstallerPackageName(packageName);
                            } else {
                                installerPackageName = packageManager.getInstallSourceInfo(packageName).getInitiatingPackageName();
                            }
                        } catch (Exception e) {
                            // the installer stays unknown
                        }
                        ScanPolicy scanPolicy = (ScanPolicy) config.value;
                        List packageKeys;
                        Set keySet;
                        // A missing policy or a missing key set turns the key check off, and an
                        // empty key list does the same through the isEmpty test.
                        if (scanPolicy != null && (keySet = scanPolicy.packageKeys) != null) {
                            packageKeys = f6.j_2.x0(keySet);
                        } else {
                            packageKeys = null;
                        }
                        FlaggedPackage result;
                        if (packageKeys != null && !packageKeys.isEmpty()) {
                            Set knownKeys = PackageScanState.knownKeys;
                            String key = PackageKeys.keyOf(packageInfo);
                            // A package flagged here by its key skips the name and installer
                            // checks, because each later check runs only while result is still
                            // null.
                            if (key != null && packageKeys.contains(key)) {
                                Set reasons = Q2.a_2.C(new ScanReason[]{ListedReason.INSTANCE});
                                result = new FlaggedPackage(packageInfo, reasons, key, null, 92);
                            } else {
                                result = null;
                            }
                        } else {
                            result = null;
                        }
                        if (result == null) {
                            List packageNames;
                            Set nameSet;
                            if (scanPolicy != null && (nameSet = scanPolicy.packageNames) != null) {
                                packageNames = f6.j_2.x0(nameSet);
                            } else {
                                packageNames = null;
                            }
                            if (packageNames != null && !packageNames.isEmpty()) {
                                // The position in the name list is kept on the finding; for names
                                // [a, b, c] a package named b is stored with index 1.
                                int index = packageNames.indexOf(packageInfo.packageName);
                                if (index >= 0) {
                                    Set reasons = Q2.a_2.C(new ScanReason[]{ListedReason.INSTANCE});
                                    result = new FlaggedPackage(packageInfo, reasons, null, Integer.valueOf(index), 60);
                                }
                            }
                        }
                        if (result == null) {
                            InstallerPolicy installerPolicy;
                            if (scanPolicy != null) {
                                installerPolicy = scanPolicy.installerPolicy;
                            } else {
                                // With no policy every installer check applies and the installer
                                // policy carries null as its second argument.
                                installerPolicy = new InstallerPolicy(InstallerMode.ALL_CHECKS, null);
                            }
                            boolean trusted;
                            switch (installerPolicy.mode) {
                                // Any one of the three checks is enough to trust the package in
                                // this mode.
                                case ALL_CHECKS:
                                    trusted = PackageScanState.isTrustedPackage(packageInfo)
                                            || PackageScanState.isExemptPackage(packageInfo)
                                            || PackageScanState.isTrustedInstaller(installerPackageName, installerPolicy);
                                    break;
                                case INSTALLER_ONLY:
                                    trusted = PackageScanState.isTrustedInstaller(installerPackageName, installerPolicy);
                                    break;
                                case EXEMPT_OR_INSTALLER:
                                    trusted = PackageScanState.isExemptPackage(packageInfo)
                                            || PackageScanState.isTrustedInstaller(installerPackageName, installerPolicy);
                                    break;
                                case TRUSTED_OR_INSTALLER:
                                    // Operator precedence makes this (trusted and not exempt) or
                                    // trusted installer, so an exempt package that is also trusted
                                    // passes only through its installer.
                                    trusted = PackageScanState.isTrustedPackage(packageInfo) && !PackageScanState.isExemptPackage(packageInfo)
                                            || PackageScanState.isTrustedInstaller(installerPackageName, installerPolicy);
                                    break;
                                case FLAG_ALL:
                                    // Every changed, unlisted package is flagged as untrusted in
                                    // this mode.
                                    trusted = false;
                                    break;
                                default:
                                    throw new B6.r_2();
                            }
                            if (!trusted) {
                                Set reasons = Q2.a_2.C(new ScanReason[]{UntrustedSourceReason.INSTANCE});
                                result = new FlaggedPackage(packageInfo, reasons, null, null, 124);
                            }
                        }
                        if (result != null) {
                            // The installer is stored on every finding, including listed ones, and
                            // is null when the lookup failed.
                            result.installer = installerPackageName;
                            flaggedPackages.put(packageName, result);
                        }
                    }
                    boolean permissionMatched = false;
                    // Only untrusted-source findings are checked against permission sets; listed
                    // packages never gain a permission reason.
                    for (FlaggedPackage flaggedPackage : flaggedPackages.values()) {
                        if (flaggedPackage.reasons.contains(UntrustedSourceReason.INSTANCE)) {
                            PackageInfo packageInfo = flaggedPackage.packageInfo;
                            ScanPolicy scanPolicy = (ScanPolicy) config.value;
                            ArrayList<List> requestedSets;
                            Iterable permissionSets;
                            if (scanPolicy != null && (permissionSets = scanPolicy.permissionSets) != null) {
                                requestedSets = new ArrayList<>(f6.l.d0(permissionSets, 10));
                                for (Set set : (Iterable<Set>) permissionSets) {
                                    requestedSets.add(f6.j_2.x0(set));
                                }
                            } else {
                                requestedSets = null;
                            }
                            ArrayList<List> grantedSets;
                            Iterable grantedPermissionSets;
                            if (scanPolicy != null && (grantedPermissionSets = scanPolicy.grantedPermissionSets) != null) {
                                grantedSets = new ArrayList<>(f6.l.d0(grantedPermissionSets, 10));
                                for (Set set : (Iterable<Set>) grantedPermissionSets) {
                                    grantedSets.add(f6.j_2.x0(set));
                                }
                            } else {
                                grantedSets = null;
                            }
                            Set matched = null;
                            // Matching runs only when at least one of the two set lists has
                            // entries, and a package that requests no permissions never matches.
                            if (requestedSets != null && !requestedSets.isEmpty() || grantedSets != null && !grantedSets.isEmpty()) {
                                String[] requestedPermissions = packageInfo.requestedPermissions;
                                if (requestedPermissions != null) {
                                    Set requested = f6.h_2.C0(requestedPermissions);
                                    int[] permissionFlags = packageInfo.requestedPermissionsFlags;
                                    Set granted;
                                    if (permissionFlags != null) {
                                        ArrayList<String> grantedList = new ArrayList<>();
                                        int index = 0;
                                        // Flags are read by index and an index past the flags
                                        // array yields no flag; for requested [A, B, C] with flags
                                        // [2, 0], only A counts as granted, since 2 has the
                                        // REQUESTED_PERMISSION_GRANTED bit and C has no flag.
                                        for (String permission : requestedPermissions) {
                                            int nextIndex = index + 1;
                                            Integer flag;
                                            if (index >= 0 && index < permissionFlags.length) {
                                                flag = permissionFlags[index];
                                            } else {
                                                flag = null;
                                            }
                                            if (flag != null && (flag.intValue() & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                                                grantedList.add(permission);
                                            }
                                            index = nextIndex;
                                        }
                                        granted = f6.j_2.z0(grantedList);
                                    } else {
                                        granted = f6.u_2.q;
                                    }
                                    // The first non-empty set that is fully granted wins, then fully requested
                                    if (grantedSets != null) {
                                        grantedLoop:
                                        for (List permissions : grantedSets) {
                                            // Empty sets are skipped, so they can never match; a
                                            // set matches only when every member is in the granted
                                            // set.
                                            if (!permissions.isEmpty()) {
                                                for (Object permission : permissions) {
                                                    if (!granted.contains((String) permission)) {
                                                        continue grantedLoop;
                                                    }
                                                }
                                                matched = f6.j_2.z0(permissions);
                                                break;
                                            }
                                        }
                                    }
                                    // Requested sets are tried only if no granted set matched;
                                    // with granted sets [[CAMERA, SMS]] where SMS is only
                                    // requested and requested sets [[SMS]], the result is {SMS}
                                    // from the second pass.
                                    if (matched == null && requestedSets != null) {
                                        requestedLoop:
                                        for (List permissions : requestedSets) {
                                            if (!permissions.isEmpty()) {
                                                for (Object permission : permissions) {
                                                    if (!requested.contains((String) permission)) {
                                                        continue requestedLoop;
                                                    }
                                                }
                                                matched = f6.j_2.z0(permissions);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // A match both adds the permission reason and stores the matched
                            // permissions, and permissionMatched records that this happened for at
                            // least one package.
                            if (matched != null && !matched.isEmpty()) {
                                flaggedPackage.reasons.add(PermissionReason.INSTANCE);
                                flaggedPackage.permissions = matched;
                                permissionMatched = true;
                            }
                        }
                    }
                    ArrayList untrustedPackages = new ArrayList<>();
                    for (FlaggedPackage flaggedPackage : flaggedPackages.values()) {
                        if (flaggedPackage.reasons.contains(UntrustedSourceReason.INSTANCE)) {
                            untrustedPackages.add(flaggedPackage);
                        }
                    }
                    ArrayList untrustedInfos = new ArrayList<>(f6.l.d0(untrustedPackages, 10));
                    for (Object untrustedPackage : untrustedPackages) {
                        untrustedInfos.add(((FlaggedPackage) untrustedPackage).packageInfo);
                    }
                    ScanPolicy reportPolicy = (ScanPolicy) config.value;
                    // Without a policy every flagged package is reported.
                    ReportMode reportMode = reportPolicy != null ? reportPolicy.reportMode : ReportMode.ALL;
                    switch (reportMode) {
                        case MATCHED:
                            for (FlaggedPackage flaggedPackage : flaggedPackages.values()) {
                                // In this mode a finding is reported if it is listed or carries
                                // the permission reason; untrusted-source findings without a
                                // permission match are left out.
                                if (flaggedPackage.reasons.contains(ListedReason.INSTANCE)
                                        || permissionMatched && flaggedPackage.reasons.contains(PermissionReason.INSTANCE)) {
                                    reported.add(flaggedPackage);
                                }
                            }
                            break;
                        case ALL:
                            for (FlaggedPackage flaggedPackage : flaggedPackages.values()) {
                                reported.add(flaggedPackage);
                            }
                            break;
                        default:
                            throw new B6.r_2();
                    }
                    // Changed packages are collected here when no reported finding has the same
                    // package name, which includes flagged packages that the report mode left out.
                    ArrayList<PackageInfo> unreportedPackages = new ArrayList<>();
                    changedLoop:
                    for (PackageInfo packageInfo : changedPackages) {
                        FlaggedPackage flaggedPackage = flaggedPackages.get(packageInfo.packageName);
                        if (!reported.isEmpty()) {
                            for (Object reportedPackage : reported) {
                                if (s6.h_2.a(((FlaggedPackage) reportedPackage).packageInfo.packageName, packageInfo.packageName)) {
                                    continue changedLoop;
                                }
                            }
                        }
                        unreportedPackages.add(packageInfo);
                    }
                    // Remember the update time of every package that is not reported
                    for (PackageInfo packageInfo : unreportedPackages) {
                        ReentrantLock lock = ScanStorage.lock;
                        String packageName = packageInfo.packageName;
                        byte[] nameBytes = new byte[0];
                        PackageScanState.decode(nameBytes, new byte[0]);
                        s6.h_2.d(packageName, new String(nameBytes, charset).intern());
                        long lastUpdateTime = packageInfo.lastUpdateTime;
                        byte[] timeBytes = new byte[0];
                        ScanStorage.decode(timeBytes, new byte[0]);
                        new String(timeBytes, charset).intern();
                        PackageStore updateTimes = ScanStorage.updateTimes;
                        if (updateTimes == null) {
                            byte[] errorBytes = new byte[0];
                            ScanStorage.decode(errorBytes, new byte[0]);
                            s6.h_2.i(new String(errorBytes, charset).intern());
                            throw null;
                        }
                        updateTimes.put(packageName, String.valueOf(lastUpdateTime));
                    }
                    CurrentMode currentMode = CurrentMode.INSTANCE;
                    // A finding is recorded only when something was reported and the current mode
                    // is not the disabled one; it wraps the same reported list the caller holds.
                    if (!reported.isEmpty() && !currentMode.equals(DisabledMode.INSTANCE)) {
                        byte[] findingBytes = new byte[0];
                        TextDecoder.decode(findingBytes, new byte[0]);
                        new String(findingBytes, charset).intern();
                        byte[] detailBytes = new byte[0];
                        TextDecoder.decode(detailBytes, new byte[0]);
                        new String(detailBytes, charset).intern();
                        PackageFinding packageFinding = new PackageFinding(reported);
                        packageScanState.packageFindings.add(packageFinding);
                    }
                }
                List extraResults = f6.s_2.q;
                // The extra scan depends only on the state's own flag and options, not on the
                // config, and a non-empty result is also recorded as a finding.
                if (packageScanState.extraScanEnabled) {
                    ArrayList found = new ExtraScanner(context, packageScanState.extraScanOptions).scan();
                    extraResults = found;
                    if (!found.isEmpty()) {
                        byte[] findingBytes = new byte[0];
                        TextDecoder.decode(findingBytes, new byte[0]);
                        new String(findingBytes, charset).intern();
                        ExtraFinding extraFinding = new ExtraFinding(found);
                        packageScanState.extraFindings.add(extraFinding);
                    }
                }
                // The first and third flags are true only when nothing was reported and the extra
                // scan found nothing or did not run.
                return new ScanResult(reported.isEmpty(), true, extraResults.isEmpty());
            }
            default: {
                u1.p_2 foregroundWorker = (u1.p_2) this.target;
                UUID workId = (UUID) this.param;
                k1.n_2 foregroundInfo = (k1.n_2) this.data;
                String strUuid = workId.toString();
                // The work spec is looked up by the string form of the UUID, and a missing one, or
                // one for which d.a_2.c holds on its field b, aborts with the completion error.
                t1.p_2 workSpec = foregroundWorker.c.j(strUuid);
                if (workSpec == null || d.a_2.c(workSpec.b)) {
                    throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                }
                l1.e_2 processor = foregroundWorker.b;
                // Holding the monitor of processor.k keeps the removal from map g, the wake-lock
                // setup and the insert into map f together as one step.
                synchronized (processor.k) {
                    k1.l.b().getClass();
                    l1.E_2 removedWorker = (l1.E_2) processor.g.remove(strUuid);
                    if (removedWorker != null) {
                        // A wake lock is created and acquired only when processor.a holds none
                        // yet, so repeated calls reuse the one already held.
                        if (processor.a == null) {
                            PowerManager.WakeLock wakeLock = u1.l.a(processor.b, "ProcessorForegroundLck");
                            processor.a = wakeLock;
                            wakeLock.acquire();
                        }
                        processor.f.put(strUuid, removedWorker);
                        Intent startIntent = s1.a_2.a(processor.b, d.b_2.m(removedWorker.a_3), foregroundInfo);
                        Context processorContext = processor.b;
                        // From Android O the start goes through H.a_2.c; earlier versions call
                        // startService on the processor's context directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            H.a_2.c(processorContext, startIntent);
                        } else {
                            processorContext.startService(startIntent);
                        }
                    }
                }
                t1.j_2 generationalId = d.b_2.m(workSpec);
                int dispatcherValue = s1.a_2.z;
                // The notify intent is sent even when no entry was removed from map g. It carries
                // the foreground details and the work spec's id and generation from d.b_2.m under
                // the KEY_* extras.
                Intent intent = new Intent(this.context, (Class<?>) SystemForegroundService.class);
                intent.setAction("ACTION_NOTIFY");
                intent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.a);
                intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.b);
                intent.putExtra("KEY_NOTIFICATION", foregroundInfo.c);
                intent.putExtra("KEY_WORKSPEC_ID", generationalId.a);
                intent.putExtra("KEY_GENERATION", generationalId.b);
                this.context.startService(intent);
                return null;
            }
        }
    }
}
