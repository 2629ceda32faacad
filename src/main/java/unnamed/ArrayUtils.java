/*
 * Array helpers that copy arrays into lists or sets, test membership and grow a byte array by one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static List toList(Object[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * Keeps the array's order and drops duplicates: {a, b, a} gives [a, b].
     */
    public static Set toSet(String[] array) {
        return new LinkedHashSet<>(Arrays.asList(array));
    }

    public static boolean contains(String[] array, String value) {
        return Arrays.asList(array).contains(value);
    }

    /**
     * Returns a new copy one element longer and leaves the input unchanged: {1, 2} plus 3 gives
     * {1, 2, 3}.
     */
    public static byte[] appendByte(byte[] array, byte value) {
        byte[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }

    /**
     * Keeps only the low 8 bits: 300 gives 44.
     */
    public static byte asByte(int value) {
        return (byte) value;
    }

    public static byte keyByte(int value) {
        return asByte(value);
    }
}
