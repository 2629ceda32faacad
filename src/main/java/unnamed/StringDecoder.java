package unnamed;

/**
 * Holder of the hidden strings' {@code decode} call. By the owner's rule no decoder is written:
 * each call leaves its bytes as they are.
 */
public class StringDecoder {
    public static void decode(byte[] data, byte[] key) {
    }
}
