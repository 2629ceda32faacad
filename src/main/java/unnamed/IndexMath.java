package unnamed;

/**
 * Index arithmetic of {@link SessionHost#transformBytes}.
 */
public final class IndexMath {
    private IndexMath() {
    }

    public static int combine(int index, int shift) {
        return index - shift;
    }
}
