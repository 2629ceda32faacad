package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Byte lists of the native bridge's protocol.
 */
public final class ByteCollectionUtils {
    private ByteCollectionUtils() {
    }

    public static byte[] toBytes(Collection<Byte> bytes) {
        byte[] result = new byte[bytes.size()];
        int index = 0;
        for (Byte value : bytes) {
            result[index++] = value;
        }
        return result;
    }

    /** The list without its last element (the checksum byte); empty for an empty list. */
    public static List<Byte> withoutLast(List<Byte> bytes) {
        return new ArrayList<>(bytes.subList(0, Math.max(bytes.size() - 1, 0)));
    }

    public static Byte last(List<Byte> bytes) {
        if (bytes.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return bytes.get(bytes.size() - 1);
    }
}
