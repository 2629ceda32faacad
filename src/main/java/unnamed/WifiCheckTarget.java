package unnamed;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Detector of {@link EnvironmentChecker}'s wifi check: a connection without encryption is suspicious.
 */
public final class WifiCheckTarget extends EventBuffer {
    /** Android 12 and later: the connection's own security type. */
    public boolean inspectConnection(WifiInfo info) {
        int type = info.getCurrentSecurityType();
        boolean open = type == WifiInfo.SECURITY_TYPE_OPEN || type == WifiInfo.SECURITY_TYPE_WEP;
        if (open) {
            addPendingEvent("wifi", "security type " + type);
        }
        return open;
    }

    /** Before Android 12: the key management of the configured network that is connected. */
    public boolean inspectConnectionLegacy(WifiInfo info, WifiManager manager) {
        List<WifiConfiguration> networks = manager.getConfiguredNetworks();
        if (networks != null) {
            for (WifiConfiguration network : networks) {
                if (network.networkId == info.getNetworkId()
                        && network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                    addPendingEvent("wifi", "no key management");
                    return true;
                }
            }
        }
        return false;
    }
}
