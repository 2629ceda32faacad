/*
 * Copies any collection into a new ArrayList, or into a LinkedHashSet that keeps iteration order
 * and drops duplicates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ByteListUtils {
    private ByteListUtils() {
    }

    public static List toList(Collection elements) {
        return new ArrayList<>(elements);
    }

    public static Set toSet(Collection elements) {
        return new LinkedHashSet<>(elements);
    }
}
