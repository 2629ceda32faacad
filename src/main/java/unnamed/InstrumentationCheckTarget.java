package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detector of {@link EnvironmentChecker}'s instrumentation and local probe check.
 */
public final class InstrumentationCheckTarget extends EventBuffer {
    public static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), Encodings.DEFAULT);
    }
}
