/*
 * Builds a mutable set from an array, keeping first-seen order and dropping duplicates.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class RangeFactory {
    private RangeFactory() {
    }

    public static Set mutableSetFrom(Object[] elements) {
        return new LinkedHashSet<>(Arrays.asList(elements));
    }
}
