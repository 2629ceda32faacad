/*
 * Parses text to an Integer; "12" gives 12, while null, empty or out-of-range text gives null.
 */
package unnamed;

public final class NumberUtils {
    private NumberUtils() {
    }

    public static Integer toIntegerOrNull(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
