package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Sets and reads a TLS socket's application protocols (ALPN).
 */
public interface TlsSocketAdapter {
    String selectProtocol(SSLSocket sslSocket);

    boolean isSupportedSocket(SSLSocket sslSocket);

    void setProtocols(SSLSocket sslSocket, String hostName, List protocols) throws IOException;

    boolean isSupported();
}
