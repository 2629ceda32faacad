/*
 * Scans installed packages that changed since their last stored update time, classifies each
 * against the profile's policy, and appends the reportable ones to a caller-supplied results list;
 * app-op findings can also be collected. Classification runs in passes: an allow match by signing
 * fingerprint, then by package name, and otherwise the policy mode decides whether the package is
 * exempt or gets a deny tag. Denied packages holding a configured permission group also gain a
 * promote tag. Changed packages left out of the results have their update time stored so later
 * runs skip them, while reported ones stay pending. The returned CheckResult reflects whether
 * results and app-op findings are empty.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class InstalledAppScanner implements Check {
    public final ScanSettings scanConfig;
    /**
     * Supplied by the caller and only appended to here, never cleared. Entries already present
     * therefore count in the emptiness checks and also stop timestamps being stored for their
     * package names.
     */
    public final ArrayList results;
    public final Context context;
    public final PackageManager packageManager;

    public InstalledAppScanner(ScanSettings scanConfig, PackageManager packageManager, ArrayList results, Context context) {
        this.scanConfig = scanConfig;
        this.packageManager = packageManager;
        this.results = results;
        this.context = context;
    }

    @Override
    public final Object runCheck() {
        PackageManager packageManager = this.packageManager;
        byte[] unusedFirst = {};
        ScanSettings.decode(unusedFirst, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        new String(unusedFirst, charset).intern();
        byte[] unusedSecond = {};
        ScanSettings.decode(unusedSecond, new byte[]{});
        new String(unusedSecond, charset).intern();
        byte[] unusedThird = {};
        ScanSettings.decode(unusedThird, new byte[]{});
        new String(unusedThird, charset).intern();
        byte[] unusedFourth = {};
        ScanSettings.decode(unusedFourth, new byte[]{});
        new String(unusedFourth, charset).intern();
        ScanSettings settings = scanConfig;
        ProfileHolder profile = settings.profile;
        ArrayList results = this.results;
        // With no profile the whole package scan is skipped, and only the app-ops step below can
        // add findings.
        if (profile != null) {
            Iterable installedPackages;
            try {
                // GET_PERMISSIONS fills requestedPermissions and requestedPermissionsFlags, which
                // the permission-group pass reads later.
                installedPackages = packageManager.getInstalledPackages(
                        PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
            } catch (Exception e) {
                // Any failure while listing packages ends the check at once, before app ops are
                // examined, with results left untouched.
                return new CheckResult(false, true, true);
            }

            // Packages not excluded whose last update time differs from the stored one
            ArrayList changedPackages = new ArrayList<>();
            for (Object item : installedPackages) {
                PackageInfo info = (PackageInfo) item;
                String packageName = info.packageName;
                byte[] nameBytes = {};
                ScanSettings.decode(nameBytes, new byte[]{});
                Checks.checkNotNullValue(new String(nameBytes, charset).intern(), packageName);
                byte[] exclusionsName = {};
                CacheHolder.decode(exclusionsName, new byte[]{});
                new String(exclusionsName, charset).intern();
                PersistentStore exclusions = CacheHolder.exclusionStore;
                // A missing exclusion store aborts the whole check. If throwUninitialized returns,
                // throw null still raises a NullPointerException, so the loop never runs without
                // the store.
                if (exclusions == null) {
                    byte[] missingName = {};
                    CacheHolder.decode(missingName, new byte[]{});
                    Checks.throwUninitialized(new String(missingName, charset).intern());
                    throw null;
                }
                // Excluded packages are never classified, timestamped or reported.
                if (!exclusions.contains(packageName)) {
                    long lastUpdateTime = info.lastUpdateTime;
                    byte[] timestampsName = {};
                    CacheHolder.decode(timestampsName, new byte[]{});
                    new String(timestampsName, charset).intern();
                    PersistentStore timestamps = CacheHolder.timestampStore;
                    if (timestamps == null) {
                        byte[] missingName = {};
                        CacheHolder.decode(missingName, new byte[]{});
                        Checks.throwUninitialized(new String(missingName, charset).intern());
                        throw null;
                    }
                    // Timestamps are stored as the decimal string of lastUpdateTime. A stored
                    // "1000" against a current 2000 counts as changed, while an equal string means
                    // the package is skipped this run.
                    if (!Checks.areEqual(timestamps.get(packageName), String.valueOf(lastUpdateTime))) {
                        changedPackages.add(item);
                    }
                }
            }

            // Keyed by package name in insertion order, so results follow the order of
            // changedPackages, and a repeated name would keep only its last match.
            LinkedHashMap matches = new LinkedHashMap<>();
            int changedCount = changedPackages.size();
            int index = 0;
            while (index < changedCount) {
                Object item = changedPackages.get(index);
                index++;
                PackageInfo info = (PackageInfo) item;
                String packageName = info.packageName;
                byte[] nameBytes = {};
                ScanSettings.decode(nameBytes, new byte[]{});
                Checks.checkNotNullValue(new String(nameBytes, charset).intern(), packageName);
                String installer = null;
                try {
                    // Before Android R the older getInstallerPackageName is used; from R on,
                    // getInstallSourceInfo supplies the initiating package. Any exception leaves
                    // installer null, and that null is still passed to isTrustedInstaller.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        installer = packageManager.getInstallerPackageName(packageName);
                    } else {
                        installer = packageManager.getInstallSourceInfo(packageName).getInitiatingPackageName();
                    }
                } catch (Exception e) {
                    // installer stays unknown
                }
                PolicyConfig policy = profile.policy;
                Set fingerprints;
                List fingerprintList;
                // With no policy, or a policy without a fingerprint set, the fingerprint pass is
                // skipped.
                if (policy != null && (fingerprints = policy.fingerprints) != null) {
                    fingerprintList = ByteListUtils.toList(fingerprints);
                } else {
                    fingerprintList = null;
                }
                PackageMatch match;
                // First pass: a package whose fingerprint from PackageNames.fingerprintOf is in
                // the policy list is allowed, and the match keeps that fingerprint.
                if (fingerprintList != null && !fingerprintList.isEmpty()) {
                    String fingerprint = PackageNames.fingerprintOf(info);
                    if (fingerprint != null && fingerprintList.contains(fingerprint)) {
                        Set tags = RangeFactory.mutableSetFrom(new TagType[]{AllowTag.INSTANCE});
                        match = new PackageMatch(info, tags, fingerprint, null, 92);
                    } else {
                        match = null;
                    }
                } else {
                    match = null;
                }
                // Second pass, run only without a fingerprint match. The package name's index in
                // the policy name list is kept as the position, so the third listed name gives
                // position 2.
                if (match == null) {
                    Set names;
                    List nameList;
                    if (policy != null && (names = policy.packageNames) != null) {
                        nameList = ByteListUtils.toList(names);
                    } else {
                        nameList = null;
                    }
                    if (nameList != null && !nameList.isEmpty()) {
                        int indexOf = nameList.indexOf(info.packageName);
                        if (indexOf >= 0) {
                            Set tags = RangeFactory.mutableSetFrom(new TagType[]{AllowTag.INSTANCE});
                            Integer position = indexOf;
                            match = new PackageMatch(info, tags, null, position, 60);
                        } else {
                            match = null;
                        }
                    } else {
                        match = null;
                    }
                }
                // Third pass, reached only when neither allow list matched. A package that leaves
                // this block without a match is exempt and is not recorded.
                evaluation: {
                    if (match == null) {
                        PolicyRule rule;
                        // Without a policy the DEFAULT mode is used, with a rule built from a null
                        // second argument.
                        if (policy != null) {
                            rule = policy.rule;
                        } else {
                            PolicyMode defaultMode = PolicyMode.DEFAULT;
                            rule = new PolicyRule(defaultMode, null);
                        }
                        PolicyMode mode = rule.mode;
                        // break flags the package, break evaluation leaves it unflagged
                        switch (mode) {
                            // DEFAULT exempts system apps, updated system apps and packages from a
                            // trusted installer; any other package is flagged.
                            case DEFAULT:
                                if (!ScanSettings.isSystemApp(info) && !ScanSettings.isUpdatedSystemApp(info) && !ScanSettings.isTrustedInstaller(installer, rule)) {
                                    break;
                                }
                                break evaluation;
                            // INSTALLER_ONLY exempts only packages whose installer
                            // isTrustedInstaller accepts.
                            case INSTALLER_ONLY:
                                if (!ScanSettings.isTrustedInstaller(installer, rule)) {
                                    break;
                                }
                                break evaluation;
                            // SKIP_UPDATED_SYSTEM exempts updated system apps and
                            // trusted-installer packages, so a system app that was never updated
                            // is flagged.
                            case SKIP_UPDATED_SYSTEM:
                                if (!ScanSettings.isUpdatedSystemApp(info) && !ScanSettings.isTrustedInstaller(installer, rule)) {
                                    break;
                                }
                                break evaluation;
                            // SKIP_STOCK_SYSTEM exempts system apps that were not updated, plus
                            // trusted-installer packages. An updated system app from an untrusted
                            // installer is flagged.
                            case SKIP_STOCK_SYSTEM:
                                if (ScanSettings.isSystemApp(info) && !ScanSettings.isUpdatedSystemApp(info) || ScanSettings.isTrustedInstaller(installer, rule)) {
                                    break evaluation;
                                }
                                break;
                            // NONE_EXEMPT flags every package that reaches this pass.
                            case NONE_EXEMPT:
                                break;
                            default:
                                // Any other mode value aborts the check with
                                // UnexpectedCaseException.
                                throw new UnexpectedCaseException();
                        }
                        Set tags = RangeFactory.mutableSetFrom(new TagType[]{DenyTag.INSTANCE});
                        match = new PackageMatch(info, tags, null, null, 124);
                    }
                }
                // Only allowed or denied packages are recorded. Exempt packages stay out of
                // matches but remain in changedPackages, so they are timestamped below unless
                // results already names them.
                if (match != null) {
                    // The installer is attached after matching, so every recorded match carries
                    // it, including null when the lookup failed.
                    match.installerPackageName = installer;
                    matches.put(packageName, match);
                }
            }

            // Set to 1 once any denied package gains the promote tag; MATCHED mode reads it below.
            int promoted = 0;
            for (PackageMatch match : (Collection<PackageMatch>) matches.values()) {
                // Only denied packages are tested against permission groups, so allowed ones are
                // never promoted.
                if (match.tags.contains(DenyTag.INSTANCE)) {
                    PackageInfo info = match.packageInfo;
                    PolicyConfig policy = profile.policy;
                    Iterable requestedGroups;
                    ArrayList requestedGroupLists;
                    // Each configured group set becomes its own list, in the policy's iteration
                    // order.
                    if (policy != null && (requestedGroups = policy.requestedPermissionGroups) != null) {
                        int capacity = Iterables.sizeOrDefault(requestedGroups, 10);
                        requestedGroupLists = new ArrayList<>(capacity);
                        for (Set group : (Iterable<Set>) requestedGroups) {
                            requestedGroupLists.add(ByteListUtils.toList(group));
                        }
                    } else {
                        requestedGroupLists = null;
                    }
                    Iterable grantedGroups;
                    ArrayList grantedGroupLists;
                    if (policy != null && (grantedGroups = policy.grantedPermissionGroups) != null) {
                        int capacity = Iterables.sizeOrDefault(grantedGroups, 10);
                        grantedGroupLists = new ArrayList<>(capacity);
                        for (Set group : (Iterable<Set>) grantedGroups) {
                            grantedGroupLists.add(ByteListUtils.toList(group));
                        }
                    } else {
                        grantedGroupLists = null;
                    }
                    Set matchedPermissions;
                    permissionCheck: {
                        // The group test runs only if at least one granted or requested group list
                        // is non-empty. Otherwise, or when the package requests no permissions,
                        // matchedPermissions ends up null.
                        if (requestedGroupLists != null && !requestedGroupLists.isEmpty() || grantedGroupLists != null && !grantedGroupLists.isEmpty()) {
                            String[] requestedPermissions = info.requestedPermissions;
                            if (requestedPermissions != null) {
                                Set requested = ArrayUtils.toSet(requestedPermissions);
                                int[] requestedPermissionsFlags = info.requestedPermissionsFlags;
                                Set granted;
                                // A permission counts as granted when the flag at its own index
                                // has REQUESTED_PERMISSION_GRANTED. If the flags array is shorter,
                                // the extra permissions count as ungranted, and a missing array
                                // means none are granted.
                                if (requestedPermissionsFlags != null) {
                                    ArrayList grantedList = new ArrayList<>();
                                    int position = 0;
                                    for (String permission : requestedPermissions) {
                                        int next = position + 1;
                                        Integer flags;
                                        if (position >= 0 && position < requestedPermissionsFlags.length) {
                                            flags = requestedPermissionsFlags[position];
                                        } else {
                                            flags = null;
                                        }
                                        if (flags != null && (flags.intValue() & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                                            grantedList.add(permission);
                                        }
                                        position = next;
                                    }
                                    granted = ByteListUtils.toSet(grantedList);
                                } else {
                                    granted = EmptySets.INSTANCE;
                                }
                                // Granted groups are tried before requested ones, and the first
                                // group whose members are all held wins. For example, with groups
                                // [A,B] and [C] and granted {A,C}, [A,B] fails on B and [C]
                                // becomes matchedPermissions. Empty groups are skipped, so they
                                // never match trivially.
                                if (grantedGroupLists != null) {
                                    int groupCount = grantedGroupLists.size();
                                    int groupIndex = 0;
                                    grantedLoop: while (groupIndex < groupCount) {
                                        Object entry = grantedGroupLists.get(groupIndex);
                                        groupIndex++;
                                        List group = (List) entry;
                                        if (!group.isEmpty()) {
                                            if (!group.isEmpty()) {
                                                Iterator iterator = group.iterator();
                                                while (iterator.hasNext()) {
                                                    if (!granted.contains((String) iterator.next())) {
                                                        continue grantedLoop;
                                                    }
                                                }
                                            }
                                            matchedPermissions = ByteListUtils.toSet(group);
                                            break permissionCheck;
                                        }
                                    }
                                }
                                // Requested groups use the same first-full-match rule against all
                                // requested permissions, whether granted or not.
                                if (requestedGroupLists != null) {
                                    int groupCount = requestedGroupLists.size();
                                    int groupIndex = 0;
                                    requestedLoop: while (groupIndex < groupCount) {
                                        Object entry = requestedGroupLists.get(groupIndex);
                                        groupIndex++;
                                        List group = (List) entry;
                                        if (!group.isEmpty()) {
                                            if (!group.isEmpty()) {
                                                Iterator iterator = group.iterator();
                                                while (iterator.hasNext()) {
                                                    if (!requested.contains((String) iterator.next())) {
                                                        continue requestedLoop;
                                                    }
                                                }
                                            }
                                            matchedPermissions = ByteListUtils.toSet(group);
                                            break permissionCheck;
                                        }
                                    }
                                }
                            }
                        }
                        matchedPermissions = null;
                    }
                    // A non-empty match adds the promote tag to the deny match in place and
                    // records which group caused it.
                    if (matchedPermissions != null && !matchedPermissions.isEmpty()) {
                        match.tags.add(PromoteTag.INSTANCE);
                        match.matchedPermissions = matchedPermissions;
                        promoted = 1;
                    }
                }
            }

            Iterable values = matches.values();
            ArrayList flagged = new ArrayList<>();
            for (Object value : values) {
                if (((PackageMatch) value).tags.contains(DenyTag.INSTANCE)) {
                    flagged.add(value);
                }
            }
            int flaggedCapacity = Iterables.sizeOrDefault(flagged, 10);
            ArrayList flaggedInfos = new ArrayList<>(flaggedCapacity);
            int flaggedCount = flagged.size();
            int flaggedIndex = 0;
            while (flaggedIndex < flaggedCount) {
                Object value = flagged.get(flaggedIndex);
                flaggedIndex++;
                flaggedInfos.add(((PackageMatch) value).packageInfo);
            }

            PolicyConfig scanPolicy = profile.policy;
            // A missing policy means ScanMode.ALL, so every recorded match is reported.
            ScanMode scanMode = scanPolicy != null ? scanPolicy.scanMode : ScanMode.ALL;
            switch (scanMode) {
                // MATCHED reports allowed packages and, once any promotion happened, promoted
                // denied packages. Denied packages without promotion are left out.
                case MATCHED:
                    for (PackageMatch match : (Collection<PackageMatch>) matches.values()) {
                        if (match.tags.contains(AllowTag.INSTANCE) || promoted != 0 && match.tags.contains(PromoteTag.INSTANCE)) {
                            results.add(match);
                        }
                    }
                    break;
                // ALL reports every allowed and denied match, in insertion order.
                case ALL:
                    for (PackageMatch match : (Collection<PackageMatch>) matches.values()) {
                        results.add(match);
                    }
                    break;
                default:
                    throw new UnexpectedCaseException();
            }

            // Changed packages that were not reported get their update time stored
            ArrayList unreported = new ArrayList<>();
            int changedTotal = changedPackages.size();
            int changedIndex = 0;
            // A changed package counts as unreported when no entry in results shares its package
            // name. The comparison covers the whole list, including entries that were there before
            // this run.
            nextPackage: while (changedIndex < changedTotal) {
                Object item = changedPackages.get(changedIndex);
                changedIndex++;
                PackageInfo info = (PackageInfo) item;
                if (!results.isEmpty()) {
                    int resultCount = results.size();
                    int resultIndex = 0;
                    while (resultIndex < resultCount) {
                        Object result = results.get(resultIndex);
                        resultIndex++;
                        if (Checks.areEqual(((PackageMatch) result).packageInfo.packageName, info.packageName)) {
                            continue nextPackage;
                        }
                    }
                }
                unreported.add(item);
            }
            int unreportedCount = unreported.size();
            int unreportedIndex = 0;
            while (unreportedIndex < unreportedCount) {
                Object item = unreported.get(unreportedIndex);
                unreportedIndex++;
                PackageInfo info = (PackageInfo) item;
                String packageName = info.packageName;
                byte[] nameBytes = {};
                ScanSettings.decode(nameBytes, new byte[]{});
                Checks.checkNotNullValue(new String(nameBytes, charset).intern(), packageName);
                long lastUpdateTime = info.lastUpdateTime;
                byte[] timestampsName = {};
                CacheHolder.decode(timestampsName, new byte[]{});
                new String(timestampsName, charset).intern();
                PersistentStore timestamps = CacheHolder.timestampStore;
                if (timestamps == null) {
                    byte[] missingName = {};
                    CacheHolder.decode(missingName, new byte[]{});
                    Checks.throwUninitialized(new String(missingName, charset).intern());
                    throw null;
                }
                // Storing the current update time marks the package as seen, so the filter above
                // skips it until its lastUpdateTime changes. Reported packages are not stored and
                // come up again on the next run.
                timestamps.put(packageName, String.valueOf(lastUpdateTime));
            }

            // A report is queued only when results has entries and the current ReportingState is
            // not ReportingDisabled.
            if (!results.isEmpty()) {
                ReportingState state = ReportingState.current;
                if (!ReportingDisabled.INSTANCE.equals(state)) {
                    byte[] firstReportBytes = {};
                    TextDecoder.decode(firstReportBytes, new byte[]{});
                    new String(firstReportBytes, charset).intern();
                    byte[] secondReportBytes = {};
                    TextDecoder.decode(secondReportBytes, new byte[]{});
                    new String(secondReportBytes, charset).intern();
                    InstalledAppsResult report = new InstalledAppsResult(results);
                    settings.packageReports.add(report);
                }
            }
        }

        List appOpsFindings;
        // App ops are checked whether or not a profile exists; when the step is disabled the
        // findings count as empty.
        if (settings.appOpsEnabled) {
            AppOpsManager appOpsManager = settings.appOpsManager;
            Context context = this.context;
            ArrayList found = new AppOpsScanner(context, appOpsManager).collect();
            appOpsFindings = found;
            if (!found.isEmpty()) {
                byte[] reportBytes = {};
                TextDecoder.decode(reportBytes, new byte[]{});
                new String(reportBytes, charset).intern();
                AppOpsResult appOpsResult = new AppOpsResult(found);
                settings.appOpsReports.add(appOpsResult);
            }
        } else {
            appOpsFindings = EmptyItems.INSTANCE;
        }
        // The first flag is true when results is empty and the third when no app-op finding was
        // collected; the middle flag is always true on this path.
        return new CheckResult(results.isEmpty(), true, appOpsFindings.isEmpty());
    }
}
