package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * The names that {@link EnvironmentChecker} gives to {@link ByteCollectionUtils}.
 */
public final class SetUtils {
    private SetUtils() {
    }

    public static byte[] toArray(Collection<Byte> bytes) {
        return ByteCollectionUtils.toBytes(bytes);
    }

    public static List<Byte> distinct(List<Byte> bytes) {
        return ByteCollectionUtils.withoutLast(bytes);
    }

    public static Object lastElement(List<Byte> bytes) {
        return ByteCollectionUtils.last(bytes);
    }
}
