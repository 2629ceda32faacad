package unnamed;

import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public final class SocketUtils {
    private SocketUtils() {
    }

    /** Turns session tickets on where the platform's TLS stack made the socket. */
    public static void prepare(SSLSocket sslSocket) {
        if (SSLSockets.isSupportedSocket(sslSocket)) {
            SSLSockets.setUseSessionTickets(sslSocket, true);
        }
    }
}
