/*
 * Checks small helpers in isolation: SessionHost's in-place byte transform, equality of
 * ArityFunction wrappers, SslSocketsAdapter setting application protocols on a socket, and
 * ValuePair rejecting a null key.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

@RunWith(RobolectricTestRunner.class)
public class SessionHostBytesAndAdaptersTest {
    @Test
    public void transformBytesMixesWordsAndTrailingBytes() {
        byte[] input = {1, 2, 3, 4, 5, 6};
        // The input array is rewritten in place, and the second array supplies one mixing byte per
        // input byte.
        SessionHost.transformBytes(input, new byte[]{0x10, 0x20, 0x30, 0x40, 0x50, 0x60});
        // (0x04030201 ^ 0x40302010) + 0x9D8E125C = 0xE1C1346D, little-endian; then 5 ^ 0x50 and 6 ^ 0x60
        assertArrayEquals(new byte[]{0x6D, 0x34, (byte) 0xC1, (byte) 0xE1, 0x55, 0x66}, input);
    }

    @Test
    public void arityFunctionsAreEqualOnTheSameReceiver() {
        AtomicReference<String> receiver = new AtomicReference<>();
        ArityFunction first = new ArityFunction(receiver);
        ArityFunction second = new ArityFunction(receiver);
        // Wrappers of the same AtomicReference are equal with equal hashes. A distinct
        // AtomicReference compares by identity, so its wrapper is unequal even though both hold
        // null.
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        assertNotEquals(first, new ArityFunction(new AtomicReference<String>()));
        assertEquals("Function2", first.toString());
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void sslSocketsAdapterSetsApplicationProtocols() throws Exception {
        SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        new SslSocketsAdapter().setProtocols(socket, "localhost", List.of("h2", "http/1.1"));
        assertArrayEquals(new String[]{"h2", "http/1.1"}, socket.getSSLParameters().getApplicationProtocols());
    }

    @Test
    public void valuePairRefusesANullKey() {
        assertThrows(NullPointerException.class, () -> new ValuePair(null, 0));
    }
}
