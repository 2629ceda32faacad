/*
 * Thin wrappers over String.contains and String.trim; a null text throws.
 */
package unnamed;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean contains(String text, String part) {
        return text.contains(part);
    }

    public static CharSequence trim(String text) {
        return text.trim();
    }
}
