/*
 * Helpers for prefix tests, reading a whole file and encoding text as UTF-8.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FileUtils {
    private FileUtils() {
    }

    /** Whether {@code text} starts with {@code prefix}. */
    public static boolean matches(String text, String prefix, boolean ignoreCase) {
        // Compares only the first prefix.length() characters, so text shorter than the prefix
        // gives false.
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            // Wraps the checked IOException so that callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(Encodings.DEFAULT);
    }
}
