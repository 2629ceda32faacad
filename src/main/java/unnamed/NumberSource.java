package unnamed;

import java.security.SecureRandom;

/**
 * Random numbers for the seeds and masks of the native bridge's protocol.
 */
public class NumberSource {
    private final SecureRandom random = new SecureRandom();

    public int next() {
        return random.nextInt();
    }
}
