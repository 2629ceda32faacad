package androidx.security;

import android.content.Context;

/**
 * STAND-IN for the library's native bridge, whose native code is absent. It speaks the callers' masked
 * protocol (the request and the answer are each a payload plus its XOR checksum seeded with {@code seed},
 * every byte XORed with {@code mask}) and always answers that it found nothing. A request whose checksum
 * does not hold gets no answer (null).
 */
public final class BNatives {
    public static final BNatives a = new BNatives();
    /** The callers' marker for "nothing found". */
    private static final byte[] NOTHING_FOUND = {0x7F, 0x00, 0x00};

    /** App directory probe (a package name): answers the byte 0, not found. */
    public byte[] p(byte[] request, byte seed, byte mask) {
        return answer(request, seed, mask, new byte[]{0});
    }

    /** Package file integrity clue: answers nothing found. */
    public byte[] n(byte[] request, byte seed, byte mask) {
        return answer(request, seed, mask, NOTHING_FOUND);
    }

    /** Proxy probe (the expected proxies): answers nothing found. */
    public byte[] i(Context context, byte[] request, byte seed, byte mask) {
        return answer(request, seed, mask, NOTHING_FOUND);
    }

    private static byte[] answer(byte[] request, byte seed, byte mask, byte[] payload) {
        if (request == null || request.length == 0) {
            return null;
        }
        byte checksum = seed;
        for (int index = 0; index < request.length - 1; index++) {
            checksum ^= (byte) (request[index] ^ mask);
        }
        if (checksum != (byte) (request[request.length - 1] ^ mask)) {
            return null;
        }
        byte[] answer = new byte[payload.length + 1];
        byte answerChecksum = seed;
        for (int index = 0; index < payload.length; index++) {
            answerChecksum ^= payload[index];
            answer[index] = (byte) (payload[index] ^ mask);
        }
        answer[payload.length] = (byte) (answerChecksum ^ mask);
        return answer;
    }
}
