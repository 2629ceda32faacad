/*
 * Adapts an SSLSocket for ALPN using Android's SSLSockets and SSLParameters. setProtocols writes
 * the application protocol list, and selectProtocol reads the negotiated one. isSupported allows
 * use only when the platform check passes and the device runs Android Q or later.
 */
package unnamed;

import android.net.ssl.SSLSockets;
import android.os.Build;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * Reads and sets application protocols through {@link SSLSockets} and {@link SSLParameters}.
 */
public final class SslSocketsAdapter implements TlsSocketAdapter {

    @Override
    public final String selectProtocol(SSLSocket sslSocket) {
        String protocol = sslSocket.getApplicationProtocol();
        // Null and empty both mean no protocol was negotiated, and both are returned as null.
        return (protocol == null ? true : protocol.equals("")) ? null : protocol;
    }

    @Override
    public final boolean isSupportedSocket(SSLSocket sslSocket) {
        return SSLSockets.isSupportedSocket(sslSocket);
    }

    @Override
    public final void setProtocols(SSLSocket sslSocket, String hostName, List protocols) throws IOException {
        Checks.checkNotNullParameter("protocols", protocols);
        try {
            SocketUtils.prepare(sslSocket);

            SSLParameters sslParameters = sslSocket.getSSLParameters();
            List protocolStrings = PlatformChecks.alpnProtocolNames(protocols);
            // Names from PlatformChecks.alpnProtocolNames keep their order. The changed parameters
            // take effect only once they are set back on the socket below.
            String[] strings = (String[]) protocolStrings.toArray(new String[0]);
            sslParameters.setApplicationProtocols(strings);

            sslSocket.setSSLParameters(sslParameters);

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the platform becomes an IOException, so callers
            // handle a single checked failure type.
            throw new IOException("Android internal error", e);
        }
    }

    @Override
    public final boolean isSupported() {
        return PlatformChecks.isAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
